/*
 * Loads an image file into a small bitmap for sharing. It reads the image size first, picks a
 * sample size aiming at about 19,600 pixels, and decodes. It then reads the EXIF orientation and,
 * if needed, builds a mirrored or rotated copy and recycles the decoded original. Any failure is
 * printed, and the method returns whatever bitmap it had, possibly null.
 */
package com.uc.share.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * The bitmap utils.
 */
public final class BitmapLoader {

    /**
     * Loads a downsampled bitmap and applies its EXIF orientation.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        Bitmap subBitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, which
            // the sample size needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, 196 * 100);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            ExifInfo exif = readExifInfo(path);

            // A failed decode leaves bitmap null, and it is returned unchanged.
            if ((exif.rotation != 0 || exif.flipped) && bitmap != null) {
                Matrix m = new Matrix();
                if (exif.flipped) {
                    // The mirror goes first and the rotation is applied after it, matching flipped
                    // EXIF cases such as TRANSVERSE (flip, then 90).
                    m.postScale(-1, 1);
                }
                if (exif.rotation != 0) {
                    m.postRotate(exif.rotation);
                }
                // If the transform fails it returns null; the original is still recycled, so the
                // caller gets null.
                subBitmap = transformBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), m);
                bitmap.recycle();
                return subBitmap;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        subBitmap = bitmap;
        return subBitmap;

    }

    public static final class ExifInfo {

        public final int rotation;
        public final boolean flipped;

        ExifInfo() {
            rotation = 0;
            flipped = false;
        }

        ExifInfo(int rotation, boolean flipped) {
            this.rotation = rotation;
            this.flipped = flipped;
        }

    }

    private static ExifInfo readExifInfo(String path) {
        int rotation = 0;
        boolean flip = false;
        // Stays 0 when the file cannot be read; 0 matches no case below, giving no rotation and no
        // flip.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (orientation) {
            // Cases fall through: each flipped orientation sets flip and then takes the rotation
            // of the case beneath it, so TRANSPOSE gives flip with 270.
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                flip = true;
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                flip = true;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                flip = true;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                flip = true;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return new ExifInfo(rotation, flip);
    }

    private static Bitmap transformBitmap(final Bitmap source, final int width, final int height,
            final Matrix matrix) {
        if (source == null) {
            return null;
        }
        Bitmap b = null;
        // Zero or negative sizes return null without calling createBitmap; the true flag filters
        // the transformed pixels.
        if (width > 0 && height > 0) {
            try {
                b = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return b;
    }


    // Powers of two up to 8, multiples of 8 above.
    private static int calculateInSampleSize(BitmapFactory.Options options, int pixel) {
        double imgSize = (double) options.outWidth * (double) options.outHeight;
        // Computes the side scale factor needed to bring the pixel count down to the target: a
        // 4000×3000 image is 12,000,000 pixels, 12,000,000 / 19,600 ≈ 612.2, square root ≈ 24.7,
        // rounded up to 25.
        int ss = (int) Math.ceil(Math.sqrt(imgSize / pixel));
        if (ss > 8) {
            // Continuing the example, 25 becomes (25 + 7) / 8 * 8 = 32.
            ss = (ss + 7) / 8 * 8;
        } else {
            int s = 1;
            // Smaller factors round up to the next power of two, so 3 becomes 4; a factor of 1
            // stays 1 and the image decodes at full size.
            while (s < ss) {
                s <<= 1;
            }
            ss = s;
        }
        return ss;
    }

}
