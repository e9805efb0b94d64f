/*
 * Downsamples a large image file and writes it back out as JPEG at quality 85, returning the time
 * taken. decodeSampled first decides whether to compress at all. It then picks an integer sample
 * size from the image dimensions, decodes at that size, and rotates the bitmap upright according
 * to its EXIF orientation. compressImage encodes the result to JPEG in memory, writes it to the
 * target path, recycles the bitmap and logs the CompressInfo. The output is JPEG whatever the
 * source format, even when the target name keeps another extension.
 */
package com.uc.platform.flutter.httpupload.compress.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.SystemClock;

import com.uc.platform.base.log.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapCompressor {
    /**
     * JPEG压缩Quality
     */
    private static int jpegQuality = 85;

    /**
     * Image adjust method
     *
     * @param srcPath 源图片路径
     * @param toFile  压缩后的输出路径
     * @return ms
     */
    public static long compressImage(String srcPath, String toFile) {

        // Stays 0 when the image is skipped (under 1 MB, or no downsampling), does not decode or
        // cannot be written. No output file is left in those cases.
        long compressedTime = 0;
        {
            // uptimeMillis is unaffected by wall-clock changes; the measured span covers decode,
            // rotation, encoding and writing.
            long startTime = SystemClock.uptimeMillis();
            CompressInfo compressInfo = decodeSampled(srcPath);
            if (compressInfo != null && compressInfo.bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encoding into a buffer first means the target file is created only once there is
                // data to write.
                compressInfo.bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);

                File dst = new File(toFile);
                FileOutputStream fos = null;
                boolean writeFailed = false;
                try {
                    fos = new FileOutputStream(dst);
                    fos.write(baos.toByteArray());
                } catch (FileNotFoundException e) {
                    writeFailed = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    writeFailed = true;
                    e.printStackTrace();
                } finally
                {
                    try
                    {
                        baos.close();
                        if (fos != null)
                        {
                            fos.close();
                        }
                        // Measured after closing so that all written bytes are counted; after a
                        // failed write it is whatever the file held at this point.
                        compressInfo.compressSize = dst.length();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The bitmap is not needed after encoding, and the log below reads only the stored
                // numbers.
                if (!compressInfo.bitmap.isRecycled()) {
                    compressInfo.bitmap.recycle();
                }
                // A failed write leaves no partial output for the caller to take as compressed.
                if (writeFailed) {
                    dst.delete();
                }
                compressInfo.costTime = (SystemClock.uptimeMillis() - startTime);
                compressedTime = writeFailed ? 0 : compressInfo.costTime;
                PlatformLog.d("UmpOssPlugin-compress-sdk", "图片压缩: " + srcPath + " -> " + toFile + "\n" + compressInfo.toString());
            }
        }

        return compressedTime;
    }

    private static CompressInfo decodeSampled(String filePath) {
        File file = new File(filePath);
        // Size in MB, where 1048576 is 1024 * 1024, so any file under 1 MiB is skipped.
        float size = file.length() / 1048576F;
        if (size < 1) {
            PlatformLog.d("UmpOssPlugin-compress-sdk", "图片size<1M不压缩: size=" + String.format("%.2f", size) + "MB, filePath=" + filePath);
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置 inJustDecodeBounds 为 true 后，decodeFile并不分配空间
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled in. If the file cannot be decoded, both are -1,
        // the sample size stays 1, and null is returned below.
        BitmapFactory.decodeFile(filePath, options);

        int originWidth = options.outWidth;
        int originHeight = options.outHeight;

        // 根据图片大小计算出缩放比例，超过4000的固定为2
        float calculateInSampleSize = 1;
        // Worked examples: 3000x2000 landscape gives 3000/960 = 3 by integer division; 1200x1600
        // portrait gives 1600/1280 = 1 and is not compressed; a square image matches neither
        // branch and stays 1; 5000x3000 exceeds 4000 and gets a fixed 2.
        if (originWidth <= 4000 && originHeight <= 4000)
        {
            if (originWidth > originHeight && originWidth > 960)
            {
                calculateInSampleSize = originWidth / 960;
            }
            else if (originWidth < originHeight && originHeight > 1280)
            {
                calculateInSampleSize = originHeight / 1280;
            }
            if (calculateInSampleSize <= 0){
                calculateInSampleSize = 1;
            }
        }
        else
        {
            calculateInSampleSize = 2;
        }

        // A sample size of 1 would re-encode at full resolution, so such images are left alone and
        // null tells the caller that no copy was made.
        if (calculateInSampleSize-1 <= 0) {
            PlatformLog.d("UmpOssPlugin-compress-sdk",
                    "图片inSampleSize=1不压缩: size=" + String.format("%.2f", size) + "MB, filePath=" + filePath);
            return null;
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so a value of 3 decodes at
        // half size, not a third.
        options.inSampleSize = (int) calculateInSampleSize;
        options.inJustDecodeBounds = false;
        options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A 32 KB scratch buffer that the decoder uses while reading.
		options.inTempStorage = new byte[32 * 1024];

        FileInputStream is = null;

        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap compressBitmap = null;
        int degree = 0;
        try
        {
            if (is != null) {
                // If decoding fails, this returns null. A non-zero rotation would then throw, and
                // the Throwable catch absorbs it, so either way compressBitmap ends up null.
                compressBitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);
                degree = readExifRotation(filePath);
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    // Passing filter true smooths the rotated copy. A 90 or 270 degree turn swaps
                    // width and height, which is why compressWidth and compressHeight are read
                    // from the final bitmap.
                    compressBitmap = Bitmap.createBitmap(compressBitmap, 0, 0, compressBitmap.getWidth(), compressBitmap
                            .getHeight(), matrix, true);
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned even when decoding failed, with a null bitmap; compressImage checks for that
        // case.
        CompressInfo compressInfo = new CompressInfo();
        compressInfo.bitmap = compressBitmap;
        compressInfo.originSize = file.length();
        compressInfo.originWidth = originWidth;
        compressInfo.originHeight = originHeight;

        if (compressBitmap != null) {
            compressInfo.compressWidth = compressBitmap.getWidth();
            compressInfo.compressHeight = compressBitmap.getHeight();
        }
        compressInfo.degree = degree;
        compressInfo.inSampleSize = options.inSampleSize;
        compressInfo.quality = jpegQuality;

        return compressInfo;
    }

    /**
     * Only the three pure rotations are mapped. Flipped or transposed orientations and read errors
     * all give 0, which means no rotation.
     */
    private static int readExifRotation(String filePath) {
        int result = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        result = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        result = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        result = 270;
                        break;
                    default:
                        break;
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
