/*
 * Supplies thumbnail bitmaps for image and video requests. The constructor sets up the shared
 * Universal Image Loader singleton with fixed memory and disk caches and a LIFO queue, then starts
 * one HandlerThread with its own Handler for each pool slot. getBitmap builds a cache key from the
 * request's width, height and id and checks the loader's memory cache. On a miss it falls back to
 * MediaStore thumbnails, a video frame, or a synchronous decode of the file rotated by its
 * orientation. DecodeTask wraps getBitmap as a Runnable that passes the result, possibly null, to
 * a callback.
 */
package com.uc.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.uc.texture.image.request.ImageBean;
import com.uc.texture.image.request.ImageRequest;
import com.uc.texture.image.request.PlainImageRequest;
import com.uc.texture.settings.AppSettings;

import java.util.Locale;
import java.util.Random;

/**
 * 提供缩略图
 */
public final class BitmapProvider {
    private String TAG = "BitmapProvider";
    private int maxWidth = 1080;
    private Context mContext;
    /**
     * Edge length of the square target size; it goes into every cache key and bounds the fallback
     * decode.
     */
    private int thumbnailSize = 512;
    int threadCount;
    /**
     * Worker threads and their handlers are stored under keys 0 to threadCount - 1, both filled by
     * the constructor.
     */
    private SparseArray<Thread> threads;
    SparseArray<Handler> handlers;
    Random random;
    /**
     * Read once when the provider is created, so later changes to the setting do not affect this
     * instance.
     */
    boolean debugEnabled = AppSettings.getInstance().debug;

    public BitmapProvider(Context context) {
        this.mContext = context;

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext);
        builder.threadPriority(3);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // Leaves two cores free but keeps at least one thread: 8 cores give 6, and 2 cores give
        // max(0, 1) = 1.
        int threadPoolSize = Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
        builder.threadPoolSize(threadPoolSize);
        // 62914560 bytes is 60 × 1024 × 1024, a 60 MiB memory cache. Because it is set here, the
        // builder's memory-class sizing is skipped.
        builder.memoryCache(new LruMemoryCache(62914560));
        // 52428800 bytes is 50 × 1024 × 1024, 50 MiB, used when the disk cache is built.
        builder.diskCacheSize(52428800);
        // The newest queued load runs first, so the most recently requested thumbnails come back
        // before older ones.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        if (this.debugEnabled) {
            builder.writeDebugLogs();
        }
        // The configuration's remaining defaults are filled in by build().
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
        // The same count sizes the handler pool, so the number of handler threads matches the
        // loader's thread pool.
        threadCount = threadPoolSize;
        threads = new SparseArray<>(threadCount);
        handlers = new SparseArray<>(threadCount);
        for (int i = 0; i < threadCount; i++) {
            HandlerThread handlerThread = new HandlerThread("album_image_loader" + i);
            threads.put(i, handlerThread);
            handlerThread.start();
            // getLooper is called only after start(); it waits until the thread's looper exists,
            // so the Handler is bound to the worker thread and not to the caller.
            handlers.put(i, new Handler(handlerThread.getLooper()));
        }
        random = new Random();
    }

    public final Bitmap getBitmap(ImageRequest imageRequest) {
        String format;
        Bitmap bitmap;
        int width = imageRequest.width;
        int height = imageRequest.height;
        int id = imageRequest.id;
        // Width 300, height 200 and id 42 give "300_200_42". The fixed locale keeps the digits the
        // same whatever the device language.
        format = String.format(Locale.CHINA, "%d_%d_%d", width, height, id);
        int size = this.thumbnailSize;
        // generateKey appends "_" and the size, so the example becomes "300_200_42_512x512". The
        // same key is used for both lookups and stores below.
        String key = MemoryCacheUtils.generateKey(format, new ImageSize(size, size));
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            // Plain requests take the video path: the memory cache first, then the MediaStore
            // video thumbnail, then a frame taken from the file.
            if (imageRequest instanceof PlainImageRequest) {
                bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(key);
                if (bitmap == null) {
                    try {
                        if (debugEnabled) {
                            new StringBuilder("video id: ").append(imageRequest.id).append(" key:").append(key);
                        }

                        // Kind 1 asks MediaStore for the mini thumbnail of the video with this id;
                        // it returns null if none can be produced.
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.mContext.getContentResolver(), imageRequest.id, 1, null);
                        new StringBuilder().append(format).append("@getSnapBitmap by id, path=").append(bitmap == null ? "from id null" : "not null");
                        if (bitmap == null) {
                            // Runs only when the id lookup failed; it decodes a frame from the
                            // file path at the same mini kind.
                            bitmap = ThumbnailUtils.createVideoThumbnail(imageRequest.path, 1);
                        }
                        if (bitmap == null) {
                            if (debugEnabled) {
                                new StringBuilder().append(format).append("@getSnapBitmap warning, video snap is null ,path=").append(imageRequest.path);
                            }
                        } else {
                            // Only non-null frames are cached, so a failed lookup is retried on
                            // the next call rather than cached as empty.
                            boolean putToCache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
                            if (debugEnabled) {
                                new StringBuilder().append(format).append("@getBitmap put to cache ").append(putToCache);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (debugEnabled) {
                            new StringBuilder().append(format).append("@getSnapBitmap exception , video snap is null ,path=").append(imageRequest.path);
                        }
                    }
                } else if (debugEnabled) {
                    new StringBuilder().append(format).append("@getBitmap VideoBean cover hit cache");
                }
            } else {
                // Other request types start with no bitmap; the image branch below sets it from
                // its own cache lookup.
                bitmap = null;
            }

            // Image requests are tried in this order: the memory cache, then the MediaStore image
            // thumbnail, then a decode of the original file.
            if (imageRequest instanceof ImageBean) {
                Bitmap original = null;
                try {
                    if (debugEnabled) {
                        new StringBuilder("ImageBean id: ").append(imageRequest.id).append(" key:").append(key);
                    }
                    bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(key);
                    if (bitmap == null) {
                        if (debugEnabled) {
                            new StringBuilder().append(format).append("@getSnapBitmap try thumbnail path=").append(imageRequest.path);
                        }
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageRequest.id, 1, null);

                        if (bitmap != null) {
                            boolean putToCache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
                            if (debugEnabled) {
                                new StringBuilder().append(format).append("@getBitmap put to cache ").append(putToCache);
                            }
                        }
                    } else if (debugEnabled) {
                        new StringBuilder().append(format).append("@getBitmap ImageBean cover hit cache");
                    }
                    if (bitmap == null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // The cast holds because this block runs only for ImageBean requests.
                        int orientation = ((ImageBean) imageRequest).orientation;
                        int targetSize = this.thumbnailSize;
                        // Synchronous load of the original image through the image loader
                        if (imageRequest instanceof ImageBean) {
                            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
                            optionsBuilder.cacheInMemory(true);
                            optionsBuilder.cacheOnDisk(true);
                            com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
                            String path = imageRequest.path;
                            ImageSize targetImageSize = new ImageSize(targetSize, targetSize);
                            DisplayImageOptions options = optionsBuilder.build();
                            // Loads on the calling thread, cropping to the target size. An empty
                            // path gives null, so the original stays null and so does the result.
                            original = loader.loadImageSync(path, targetImageSize, options);
                        }
                        // The decoded original is rotated by the stored orientation. Its result is
                        // not put under this key, although the loader's cacheInMemory and
                        // cacheOnDisk options keep the decode under keys of its own.
                        bitmap = rotateBitmap(original, orientation);
                        if (debugEnabled) {
                            new StringBuilder().append(format).append("@loadoriginal=").append(System.currentTimeMillis() - currentTimeMillis);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    // If something throws after the decode, the unrotated original is returned
                    // rather than nothing; it may itself be null.
                    if (bitmap == null) {
                        bitmap = original;
                    }

                    if (debugEnabled) {
                        new StringBuilder().append(format).append("@getSnapBitmap has error path=").append(imageRequest.path);
                    }
                }

            }
        }

        else {
            if (debugEnabled) {
                new StringBuilder().append(key).append("@getBitmap return image loader not init");
            }
            // Returns before any cache or MediaStore access, because the loader's memory cache is
            // not available until init has run.
            return null;
        }

        if (bitmap == null && this.debugEnabled) {
            new StringBuilder().append(format).append("@getSnapBitmap warning still get null bitmap path=").append(imageRequest.path);
        }
        return bitmap;

    }


    /**
     * Only exactly 90, 180 or 270 degrees rotate. Any other value, including 0 and negative
     * angles, returns the input unchanged. A null input returns null.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return bitmap;
        }
        long currentTimeMillis = System.currentTimeMillis();
        try {
            Matrix matrix;
            if (degrees == 90) {
                matrix = new Matrix();
                matrix.setRotate(90.0f, 0.0f, 0.0f);
                // The rotation is about the origin, and createBitmap shifts the result back to
                // positive coordinates, so 90 and 270 swap the dimensions: 512x384 becomes
                // 384x512.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } else if (degrees == 180) {
                matrix = new Matrix();
                matrix.setRotate(180.0f, 0.0f, 0.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } else if (degrees == 270) {
                matrix = new Matrix();
                matrix.setRotate(270.0f, 0.0f, 0.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (debugEnabled) {
            new StringBuilder("rotateBitmapTime=").append(System.currentTimeMillis() - currentTimeMillis);
        }
        return bitmap;
    }

    /**
     * Runs getBitmap on whatever thread executes it, such as one of the handler threads, and
     * delivers the result to the callback.
     */
    final class DecodeTask implements Runnable {
        final ImageLoader.Callback val$callback;
        final ImageRequest val$imageRequest;

        DecodeTask(ImageLoader.Callback callback, ImageRequest imageRequest) {
            this.val$callback = callback;
            this.val$imageRequest = imageRequest;
        }

        @Override
        public final void run() {
            long currentTimeMillis = System.currentTimeMillis();
            // The callback runs on the worker thread, not on the main thread, and gets null when
            // no thumbnail could be produced. The measured time includes the callback's own work.
            this.val$callback.onBitmapLoaded(getBitmap(this.val$imageRequest));
            if (debugEnabled) {
                new StringBuilder("thumb bitmap cost: ").append(System.currentTimeMillis() - currentTimeMillis);
            }
        }
    }
}
