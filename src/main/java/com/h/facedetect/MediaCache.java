package com.h.facedetect;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Decodes listed media ahead of detection. taskQueue holds the paths being decoded (at most one
 * per thread); the rest wait in order. Videos are sampled the way detectBaby samples them.
 */
public final class MediaCache {
    public ExecutorService executor;
    public LinkedBlockingQueue<String> taskQueue;
    public int mediaSize = 1024;
    public VideoStrategy videoStrategy;

    private final LinkedList<String> pending = new LinkedList<>();
    private final Map<String, List<Frame>> frames = new HashMap<>();

    public synchronized void addMedia(List<String> mediaList) {
        if (mediaList == null) {
            return;
        }
        for (String path : mediaList) {
            if (!pending.contains(path) && !frames.containsKey(path)) {
                pending.add(path);
            }
        }
        schedule();
    }

    public synchronized void removeMedia(List<String> mediaList) {
        if (mediaList == null) {
            return;
        }
        for (String path : mediaList) {
            pending.remove(path);
            frames.remove(path);
            if (taskQueue != null) {
                taskQueue.remove(path);
            }
        }
    }

    public synchronized void reset() {
        pending.clear();
        frames.clear();
        if (taskQueue != null) {
            taskQueue.clear();
        }
    }

    /**
     * The sampled frames of a video, or null while it is not cached.
     */
    public synchronized List<Frame> getFrames(String path) {
        return path == null ? null : frames.get(path);
    }

    /**
     * The decoded frame of an image, or null while it is not cached.
     */
    public synchronized Frame getFrame(String key) {
        List<Frame> list = key == null ? null : frames.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void schedule() {
        if (executor == null || taskQueue == null) {
            return;
        }
        while (!pending.isEmpty() && taskQueue.offer(pending.peek())) {
            final String path = pending.poll();
            final int size = mediaSize;
            final VideoStrategy strategy = videoStrategy;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<Frame> decoded = decode(path, size, strategy);
                    synchronized (MediaCache.this) {
                        if (taskQueue.remove(path) && decoded != null) {
                            frames.put(path, decoded);
                        }
                        schedule();
                    }
                }
            });
        }
    }

    static List<Frame> decode(String path, int size, VideoStrategy strategy) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime == null || !mime.startsWith("video/")) {
            Frame frame = Frame.loadFrame(path, size, size, Bitmap.Config.RGB_565);
            return frame == null ? null : Collections.singletonList(frame);
        }
        if (strategy == null) {
            return null;
        }
        List<Frame> list = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int option = strategy.precise ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
            for (int index = 0; index < strategy.count; index++) {
                long timeUs = (strategy.skipFrames + (long) strategy.spacing * index) * 1000;
                Frame frame = Frame.fromBitmap(retriever.getFrameAtTime(timeUs, option));
                if (frame != null) {
                    list.add(frame);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        return list.isEmpty() ? null : list;
    }

    public static final class Holder {
        public static final MediaCache instance = new MediaCache();
    }
}
