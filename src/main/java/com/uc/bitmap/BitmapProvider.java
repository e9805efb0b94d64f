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

import com.nostra13.universalimageloader.b.d;
import com.nostra13.universalimageloader.b.d$1;
import com.nostra13.universalimageloader.core.LoadAndDisplayImageTask;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;
import com.nostra13.universalimageloader.core.e_2;
import com.nostra13.universalimageloader.core.f;
import com.nostra13.universalimageloader.core.f$1;
import com.nostra13.universalimageloader.core.g;
import com.nostra13.universalimageloader.core.h;
import com.uc.album.config.AppSettings;
import com.uc.album.data.bean.ImageBean;
import com.uc.album.data.bean.ImageRequest;
import com.uc.album.data.bean.PlainImageRequest;

import java.util.Locale;
import java.util.Random;

/**
 * 提供缩略图
 */
public final class BitmapProvider {
    /**
     * Thumbnail size is the square bound, in pixels, that every request is decoded against, so
     * cache keys and decode targets share it.
     */
    private String TAG = "BitmapProvider";
    private int maxWidth = 1080;
    private Context mContext;
    private int thumbnailSize = 512;
    int threadCount;
    private SparseArray<Thread> threads;
    SparseArray<Handler> handlers;
    Random random;
    boolean debugEnabled = AppSettings.getInstance().debugMode;

    /**
     * Builds the shared image loader configuration once, then starts one looper thread per pool
     * slot. Defaults are filled only where a field is still null, so settings made above survive.
     */
    public BitmapProvider(Context context) {
        this.mContext = context;

        e_2.a_2 builder = new e_2.a_2(mContext);
        if (builder.aoO != null || builder.aoP != null) {
            com.nostra13.universalimageloader.b.c.a(5, null, "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.aog = 3;
        com.nostra13.universalimageloader.a.a.b.c fileNameGenerator = new com.nostra13.universalimageloader.a.a.b.c();
        if (builder.aoV != null) {
            com.nostra13.universalimageloader.b.c.a(5, null, "diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        builder.apf = fileNameGenerator;
        // Leaves two cores free but never drops below one thread: 8 cores give 6, 2 cores give
        // max(0, 1) = 1.
        int threadPoolSize = Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
        if (builder.aoO != null || builder.aoP != null) {
            com.nostra13.universalimageloader.b.c.a(5, null, "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.aoS = threadPoolSize;
        // 62914560 bytes is 60 × 1024 × 1024, a 60 MiB memory cache. Because it is set here, the
        // memory-class sizing further down is skipped.
        com.nostra13.universalimageloader.a.b.a.b_2 memoryCache = new com.nostra13.universalimageloader.a.b.a.b_2(62914560);
        if (builder.Nk != 0) {
            com.nostra13.universalimageloader.b.c.a(5, null, "memoryCache() and memoryCacheSize() calls overlap each other");
        }
        builder.aoU = memoryCache;
        if (builder.aoV != null) {
            com.nostra13.universalimageloader.b.c.a(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        // 52428800 bytes is 50 × 1024 × 1024, 50 MiB, used when the disk cache is built below.
        builder.Nc = 52428800;
        // LIFO runs the most recently queued request first.
        QueueProcessingType queueProcessingType = QueueProcessingType.LIFO;
        if (builder.aoO != null || builder.aoP != null) {
            com.nostra13.universalimageloader.b.c.a(5, null, "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }
        builder.aoT = queueProcessingType;
        // The debug flag is read once when the provider is created; later changes to the settings
        // are not seen.
        if (this.debugEnabled) {
            builder.apg = true;
        }
        d_2 imageLoader = d_2.nD();
        // Fill in the configuration defaults that were not set above
        if (builder.aoO == null) {
            builder.aoO = com.nostra13.universalimageloader.core.a_2.a(builder.aoS, builder.aog, builder.aoT);
        } else {
            builder.aoQ = true;
        }
        if (builder.aoP == null) {
            builder.aoP = com.nostra13.universalimageloader.core.a_2.a(builder.aoS, builder.aog, builder.aoT);
        } else {
            builder.aoR = true;
        }
        if (builder.aoV == null) {
            // Already set above, so this default generator is not used with this constructor.
            if (builder.apf == null) {
                builder.apf = new com.nostra13.universalimageloader.a.a.b.b_2();
            }
            builder.aoV = com.nostra13.universalimageloader.core.a_2.a(builder.context, builder.apf, builder.Nc, builder.ape);
        }
        if (builder.aoU == null) {
            Context builderContext = builder.context;
            int memoryCacheSize = builder.Nk;
            if (memoryCacheSize == 0) {
                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                // 0x100000: the application requests a large heap
                boolean largeHeap = Build.VERSION.SDK_INT >= 11
                        && (builderContext.getApplicationInfo().flags & 0x100000) != 0;
                // Example: a memory class of 256 gives 256 × 1048576 / 8 = 33554432 bytes, one
                // eighth of the heap.
                memoryCacheSize = (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            }
            builder.aoU = new com.nostra13.universalimageloader.a.b.a.b_2(memoryCacheSize);
        }
        if (builder.apd) {
            builder.aoU = new com.nostra13.universalimageloader.a.b.a.a_2(builder.aoU, new d$1());
        }
        if (builder.aoW == null) {
            builder.aoW = new com.nostra13.universalimageloader.core.download.a_2(builder.context);
        }
        if (builder.aoX == null) {
            builder.aoX = new com.nostra13.universalimageloader.core.a.a_2(builder.apg);
        }
        if (builder.aoY == null) {
            builder.aoY = new c_2.a_2().nC();
        }
        // Must run after every default is filled, since the configuration is built from the
        // builder as it stands here.
        imageLoader.a(new e_2(builder, (byte) 0));
        // One handler thread per pool slot; threads and handlers share index i, from 0 to
        // threadCount - 1.
        threadCount = threadPoolSize;
        threads = new SparseArray<>(threadCount);
        handlers = new SparseArray<>(threadCount);
        for (int i = 0; i < threadCount; i++) {
            HandlerThread handlerThread = new HandlerThread("album_image_loader" + i);
            threads.put(i, handlerThread);
            // The thread must be started before getLooper(), which otherwise returns null instead
            // of waiting for the looper.
            handlerThread.start();
            handlers.put(i, new Handler(handlerThread.getLooper()));
        }
        random = new Random();
    }

    /**
     * Blocks the calling thread while thumbnails or originals are decoded, so callers run it off
     * the main thread. Returns null when nothing could be produced.
     */
    public final Bitmap getBitmap(ImageRequest imageRequest) {
        String format;
        Bitmap bitmap;
        int width = imageRequest.width;
        int height = imageRequest.height;
        int id = imageRequest.id;
        // Example: width 200, height 300, id 42 give "200_300_42". The key also folds in the 512 ×
        // 512 target, so one id cached at different request sizes gets separate entries.
        format = String.format(Locale.CHINA, "%d_%d_%d", width, height, id);
        int size = this.thumbnailSize;
        String key = d.a(format, new com.nostra13.universalimageloader.core.assist.c(size, size));
        // When this check fails, null is returned without reading or writing any cache.
        if (d_2.nD().nE()) {
            if (imageRequest instanceof PlainImageRequest) {
                bitmap = d_2.nD().nG().cC(key);
                if (bitmap == null) {
                    try {
                        if (debugEnabled) {
                            new StringBuilder("video id: ").append(imageRequest.id).append(" key:").append(key);
                        }

                        // Kind 1 is the mini thumbnail; if the media store has none, the video
                        // file itself is sampled at the same kind.
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.mContext.getContentResolver(), imageRequest.id, 1, null);
                        new StringBuilder().append(format).append("@getSnapBitmap by id, path=").append(bitmap == null ? "from id null" : "not null");
                        if (bitmap == null) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(imageRequest.path, 1);
                        }
                        if (bitmap == null) {
                            if (debugEnabled) {
                                new StringBuilder().append(format).append("@getSnapBitmap warning, video snap is null ,path=").append(imageRequest.path);
                            }
                        } else {
                            // Only a non-null frame is cached, so a failed video is retried on
                            // every request.
                            boolean putToCache = d_2.nD().nG().b(key, bitmap);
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
                bitmap = null;
            }

            if (imageRequest instanceof ImageBean) {
                Bitmap original = null;
                try {
                    if (debugEnabled) {
                        new StringBuilder("ImageBean id: ").append(imageRequest.id).append(" key:").append(key);
                    }
                    // This lookup replaces whatever bitmap the video branch produced.
                    bitmap = d_2.nD().nG().cC(key);
                    if (bitmap == null) {
                        if (debugEnabled) {
                            new StringBuilder().append(format).append("@getSnapBitmap try thumbnail path=").append(imageRequest.path);
                        }
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageRequest.id, 1, null);

                        if (bitmap != null) {
                            boolean putToCache = d_2.nD().nG().b(key, bitmap);
                            if (debugEnabled) {
                                new StringBuilder().append(format).append("@getBitmap put to cache ").append(putToCache);
                            }
                        }
                    } else if (debugEnabled) {
                        new StringBuilder().append(format).append("@getBitmap ImageBean cover hit cache");
                    }
                    // Last resort: decode the original file at the 512 target and rotate it by its
                    // recorded orientation. The rotated result is not cached, so each miss decodes
                    // again.
                    if (bitmap == null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        int orientation = ((ImageBean) imageRequest).orientation;
                        int targetSize = this.thumbnailSize;
                        // Synchronous load of the original image through the image loader
                        if (imageRequest instanceof ImageBean) {
                            c_2.a_2 optionsBuilder = new c_2.a_2();
                            optionsBuilder.aov = true;
                            optionsBuilder.aow = true;
                            d_2 loader = d_2.nD();
                            String path = imageRequest.path;
                            com.nostra13.universalimageloader.core.assist.c targetImageSize = new com.nostra13.universalimageloader.core.assist.c(targetSize, targetSize);
                            c_2 options = optionsBuilder.nC();
                            if (options == null) {
                                options = loader.aoF.aoY;
                            }
                            c_2.a_2 syncOptionsBuilder = new c_2.a_2().a(options);
                            // With this flag set, the load or display task below runs on the
                            // calling thread, so the listener already holds its bitmap when it is
                            // read after the branch.
                            syncOptionsBuilder.aoE = true;
                            c_2 syncOptions = syncOptionsBuilder.nC();
                            d_2.a_2 listener = new d_2.a_2((byte) 0);
                            loader.nF();
                            com.nostra13.universalimageloader.core.c.a_2 imageAware = new com.nostra13.universalimageloader.core.c.b_2(path, targetImageSize, ViewScaleType.CROP);
                            loader.nF();
                            // An empty path reports null to the listener, so the original stays
                            // null and so does the result.
                            if (TextUtils.isEmpty(path)) {
                                loader.aom.b(imageAware);
                                if (syncOptions.aos != null || syncOptions.aop != 0) {
                                    Resources resources = loader.aoF.OO;
                                    if (syncOptions.aop != 0) {
                                        resources.getDrawable(syncOptions.aop);
                                    }
                                }
                                listener.l(null);
                            } else {
                                e_2 configuration = loader.aoF;
                                DisplayMetrics displayMetrics = configuration.OO.getDisplayMetrics();
                                int maxImageWidth = configuration.aoJ;
                                // A configured limit of zero or less falls back to the screen
                                // size.
                                if (maxImageWidth <= 0) {
                                    maxImageWidth = displayMetrics.widthPixels;
                                }
                                int maxImageHeight = configuration.aoK;
                                if (maxImageHeight <= 0) {
                                    maxImageHeight = displayMetrics.heightPixels;
                                }
                                com.nostra13.universalimageloader.core.assist.c maxImageSize = new com.nostra13.universalimageloader.core.assist.c(maxImageWidth, maxImageHeight);
                                int imageWidth = imageAware.getWidth();
                                if (imageWidth <= 0) {
                                    imageWidth = maxImageSize.width;
                                }
                                int imageHeight = imageAware.getHeight();
                                if (imageHeight <= 0) {
                                    imageHeight = maxImageSize.height;
                                }
                                com.nostra13.universalimageloader.core.assist.c imageSize = new com.nostra13.universalimageloader.core.assist.c(imageWidth, imageHeight);
                                String memoryCacheKey = d.a(path, imageSize);
                                // Records the key under the view id before loading starts.
                                loader.aom.apj.put(imageAware.getId(), memoryCacheKey);
                                Bitmap cached = loader.aoF.aoU.cC(memoryCacheKey);
                                // A recycled bitmap in the cache counts as a miss and is loaded
                                // again.
                                if (cached != null && !cached.isRecycled()) {
                                    com.nostra13.universalimageloader.b.c.d("Load image from memory cache [%s]", memoryCacheKey);
                                    if (syncOptions.nB()) {
                                        g loadingInfo = new g(path, imageAware, imageSize, memoryCacheKey, syncOptions, listener, null, loader.aom.cE(path));
                                        h displayTask = new h(loader.aom, cached, loadingInfo, d_2.b(syncOptions));
                                        if (syncOptions.aoE) {
                                            displayTask.run();
                                        } else {
                                            f engine = loader.aom;
                                            engine.nH();
                                            engine.aoP.execute(displayTask);
                                        }
                                    } else {
                                        listener.l(cached);
                                    }
                                } else {
                                    if (syncOptions.aor != null || syncOptions.aoo != 0) {
                                        Resources resources = loader.aoF.OO;
                                        if (syncOptions.aoo != 0) {
                                            resources.getDrawable(syncOptions.aoo);
                                        }
                                    }
                                    g loadingInfo = new g(path, imageAware, imageSize, memoryCacheKey, syncOptions, listener, null, loader.aom.cE(path));
                                    LoadAndDisplayImageTask task = new LoadAndDisplayImageTask(loader.aom, loadingInfo, d_2.b(syncOptions));
                                    if (syncOptions.aoE) {
                                        task.run();
                                    } else {
                                        f engine = loader.aom;
                                        engine.api.execute(new f$1(engine, task));
                                    }
                                }
                            }
                            // Read only after the synchronous run above; it may still be null.
                            original = listener.aoI;
                        }
                        bitmap = rotateBitmap(original, orientation);
                        if (debugEnabled) {
                            new StringBuilder().append(format).append("@loadoriginal=").append(System.currentTimeMillis() - currentTimeMillis);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                    // If rotation or later steps throw after the original was decoded, the
                    // unrotated original is returned rather than null.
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
            return null;
        }

        if (bitmap == null && this.debugEnabled) {
            new StringBuilder().append(format).append("@getSnapBitmap warning still get null bitmap path=").append(imageRequest.path);
        }
        return bitmap;

    }


    /**
     * Only exactly 90, 180 or 270 rotate. Any other value, including 0 or -90, returns the input
     * unchanged.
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
                // createBitmap shifts the rotated result back to positive coordinates, so width
                // and height swap: 400 × 300 becomes 300 × 400. Filtering is off, since
                // right-angle turns map pixels exactly.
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
}
