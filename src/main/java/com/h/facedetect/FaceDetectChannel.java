/*
 * Bridges Flutter method calls to native face detection. handleSimpleCall configures the shared
 * MediaCache instance (thread pool, frame size, video strategy) and maintains its media list.
 * handleCallWithData runs detectBaby on a new thread. It takes frames from the cache, from a
 * MediaMetadataRetriever sampled per VideoStrategy, or from one decoded image, and passes each to
 * buildResult. It compares frames through extractScore to keep the best one. buildResult runs the
 * ModelPool detector and packs faces, timings and an age-matched score under a "data" key, and the
 * reply is posted back through a Handler bound to the calling thread.
 */
package com.h.facedetect;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.SystemClock;

import com.h.facedetect.io.FileUtils;
import com.uc.platform.base.util.EncryptHelper;
import com.uc.platform.flutter.handler.AbstractMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import uc.algo.ucalgo_lib.types.FaceObject;
import uc.algo.ucalgo_lib.types.MNNForwardType;
import uc.algo.ucalgo_lib.types.MNNImageProcess;
import uc.algo.ucalgo_lib.types.Point;

public final class FaceDetectChannel extends AbstractMethodHandler {

    public FaceDetectChannel(MethodChannel methodChannel) {
        super(methodChannel);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleSimpleCall(MethodCall call, MethodChannel.Result result) {
        // Reads the model file from external storage, encrypts its bytes with EncryptHelper and
        // writes them to the target file. A read, encrypt or write failure is only printed, and
        // the call still reports success with null.
        if (call.method.equals("encryptModel")) {
            try {
                byte[] bytes = EncryptHelper.encrypt(FileUtils.readBytes("/sdcard/ucface.fatmodel", false));
                File file = new File("/sdcard/ucface.dat");
                // The delete result is ignored, so a target that does not exist yet is not an
                // error.
                file.delete();
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    outputStream.write(bytes);
                    outputStream.flush();
                } finally {
                    // Closing in finally releases the stream even when write or flush throws; the
                    // exception then reaches the outer catch.
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(null);
        } else if (call.method.equals("addMediaCache")) {
            List<String> mediaList = call.argument("mediaList");
            // The list goes to the shared cache exactly as received; nothing here filters null,
            // empty or duplicate entries.
            MediaCache.Holder.instance.addMedia(mediaList);
            result.success(null);
        } else if (call.method.equals("removeMediaCache")) {
            List<String> mediaList = call.argument("mediaList");
            MediaCache.Holder.instance.removeMedia(mediaList);
            result.success(null);
        } else if (call.method.equals("initMediaCache")) {
            // Unboxing into int throws NullPointerException if threads or mediaSize is absent from
            // the call.
            int threads = call.argument("threads");
            int mediaSize = call.argument("mediaSize");
            Map<String, Object> videoStrategyMap = call.argument("videoStrategy");
            MediaCache mediaCache = MediaCache.Holder.instance;
            VideoStrategy videoStrategy = new VideoStrategy(videoStrategyMap);
            mediaCache.reset();
            // threads takes effect only when executor or taskQueue is still null after reset. The
            // queue is bounded to threads entries, so with threads 4 at most 4 tasks can wait in
            // it.
            if (mediaCache.executor == null) {
                mediaCache.executor = Executors.newFixedThreadPool(threads);
            }
            if (mediaCache.taskQueue == null) {
                mediaCache.taskQueue = new LinkedBlockingQueue<>(threads);
            }
            mediaCache.mediaSize = mediaSize;
            mediaCache.videoStrategy = videoStrategy;
            String.format("initMediaCache thread: %s, mediaSize: %s, videoStrategy: %s", threads,
                    mediaSize, videoStrategy.toString());
            result.success(null);
        } else if (call.method.equals("updateMediaCacheStrategy")) {
            // Only frame size and strategy change here; reset is not called and neither the
            // executor nor the queue is touched.
            int mediaSize = call.argument("mediaSize");
            Map<String, Object> videoStrategyMap = call.argument("videoStrategy");
            MediaCache mediaCache = MediaCache.Holder.instance;
            VideoStrategy videoStrategy = new VideoStrategy(videoStrategyMap);
            mediaCache.mediaSize = mediaSize;
            mediaCache.videoStrategy = videoStrategy;
            String.format("updateMediaCacheStrategy mediaSize: %s, videoStrategy: %s", mediaSize,
                    videoStrategy.toString());
            result.success(null);
        } else if (call.method.equals("resetMediaCache")) {
            MediaCache.Holder.instance.reset();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @SuppressWarnings({"unchecked", "AlibabaAvoidManuallyCreateThread"})
    @Override
    public final void handleCallWithData(
            MethodCall call, Map args, CallbackReply callback) {
        // Only detectBaby is handled; any other method name gets no callback reply.
        if (call.method.equals("detectBaby")) { //检测baby
            // new Handler() binds to the Looper of the calling thread, so that thread must have
            // one, and the final reply is delivered back on it.
            final Handler handler = new Handler();
            new Thread() {
                @Override
                public void run() {
                    long startTime = SystemClock.uptimeMillis();
                    String mediaPath = (String) args.get("mediaPath");
                    // Optional arguments fall back to defaults: model type 0, CPU forward, 4
                    // threads and 1024 media size. A present value of the wrong type throws on the
                    // cast, and the worker thread then ends without replying.
                    int modelType = args.containsKey("modelType") ? (int) args.get("modelType") : 0;
                    Map<String, Object> modelConfig = args.containsKey("modelConfig") ? (Map<String, Object>) args.get("modelConfig") : null;
                    int forwardType = args.containsKey("forwardType") ? (int) args.get("forwardType") : MNNForwardType.FORWARD_CPU.type;
                    int threads = args.containsKey("threads") ? (int) args.get("threads") : 4;
                    String mediaCacheKey = args.containsKey("mediaCacheKey") ? (String) args.get("mediaCacheKey") : null;
                    List<Double> babyAge = args.containsKey("babyAge") ? (List<Double>) args.get("babyAge") : null;
                    if (args.containsKey("babyGender")) {
                        args.get("babyGender");
                    }
                    int mediaSize = args.containsKey("mediaSize") ? (int) args.get("mediaSize") : 1024;
                    Map<String, Object> videoStrategyMap = args.containsKey("videoStrategy") ? (Map<String, Object>) args.get("videoStrategy") : null;
                    Frame frame;
                    Map<String, Object> retMap;
                    // A non-empty videoStrategy map selects video mode; a null or empty map treats
                    // mediaPath as a single image.
                    if (null != videoStrategyMap && videoStrategyMap.size() > 0) {//视频检测
                        VideoStrategy videoStrategy = new VideoStrategy(videoStrategyMap);
                        // Placeholder reply with score 0, no faces and zero costs. It is returned
                        // unchanged only when no frame reaches buildResult, for example when count
                        // is 0 or the retriever fails before the first frame.
                        List<Double> result = new ArrayList<>();
                        result.add(0.0);//模型计算结果:数字
                        Map<String, Object> dataMap = new TreeMap<>();
                        dataMap.put("result", result);
                        dataMap.put("list", Collections.emptyList());
                        dataMap.put("detectIndex", 0);
                        dataMap.put("decodeCost", 0);
                        dataMap.put("detectCost", 0);
                        dataMap.put("totalCost", 0);
                        dataMap.put("resolution", "0x0");
                        retMap = new TreeMap<>();
                        retMap.put("data", dataMap);
                        List<Frame> mediaCacheFrames = MediaCache.Holder.instance.getFrames(mediaPath);
                        // Cached frames are scored in list order, and no decoding happens in this
                        // branch.
                        if (null != mediaCacheFrames && mediaCacheFrames.size() > 0) {//走缓存
                            double maxProb = 0f;
                            Map<String, Object> dataMapTemp;
                            for (int index = 0; index < mediaCacheFrames.size(); index++) {
                                long decodeStartTime = SystemClock.uptimeMillis();
                                // The cost argument is computed before buildResult runs, right
                                // after decodeStartTime, so cached frames report a decode cost of
                                // about 0 ms.
                                dataMapTemp = buildResult(index, mediaCacheFrames.get(index), modelType, modelConfig, forwardType, threads, babyAge, startTime, SystemClock.uptimeMillis() - decodeStartTime);
                                double temp = extractScore(dataMapTemp);
                                // The >= comparison lets the first frame replace the placeholder
                                // even with a score of 0, and ties go to the later frame.
                                if (temp >= maxProb) {
                                    retMap = dataMapTemp;
                                    maxProb = temp;
                                }
                                // Stops at the first frame whose best score reaches minProb. For
                                // example, with minProb 0.8 and scores 0.3, 0.9, 0.95 the loop
                                // ends after index 1 and returns that frame's result.
                                if (maxProb >= videoStrategy.minProb) {
                                    break;
                                }
                            }
                        } else {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                // precise asks for the frame nearest the timestamp; otherwise the
                                // retriever returns the nearest sync frame.
                                int option = videoStrategy.precise ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
                                retriever.setDataSource(mediaPath);
                                // Long.MAX_VALUE stays when the duration is missing or not numeric
                                // (Long.parseLong also throws NumberFormatException for null),
                                // which turns off the clamping below.
                                long duration = Long.MAX_VALUE;
                                try {
                                    //ms→us
                                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                double maxProb = 0f;
                                Map<String, Object> dataMapTemp;
                                for (int index = 0; index < videoStrategy.count; index++) {
                                    //us
                                    long nowTime = videoStrategy.skipFrames * 1000L + videoStrategy.spacing * (long) index * 1000;
                                    // A timestamp past the end is pinned to the duration so the
                                    // last frame is still sampled.
                                    if (nowTime > duration) {
                                        nowTime = duration;
                                    }
                                    long decodeStartTime = SystemClock.uptimeMillis();
                                    // The decode cost measured here covers frame retrieval and the
                                    // conversion to a Frame.
                                    frame = Frame.fromBitmap(retriever.getFrameAtTime(nowTime, option));
                                    dataMapTemp = buildResult(index, frame, modelType, modelConfig, forwardType, threads, babyAge, startTime, SystemClock.uptimeMillis() - decodeStartTime);
                                    double temp = extractScore(dataMapTemp);
                                    if (temp >= maxProb) {
                                        retMap = dataMapTemp;
                                        maxProb = temp;
                                    }
                                    if (maxProb >= videoStrategy.minProb) {
                                        break;
                                    }
                                    // Once the clamped end time has been processed, later indices
                                    // would fetch the same last frame, so the loop ends.
                                    if (nowTime >= duration) {
                                        break;
                                    }
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            } finally {
                                try {
                                    // release runs in finally so the retriever is freed on both
                                    // success and failure, and a failing release is only printed.
                                    retriever.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {//图片检测
                        int index = 0;
                        long decodeStartTime = SystemClock.uptimeMillis();
                        // The cache is tried by mediaCacheKey first; the decode cost covers this
                        // lookup plus any file decode.
                        frame = MediaCache.Holder.instance.getFrame(mediaCacheKey);
                        if (null == frame) {//走单帧解码
                            // Decodes at most mediaSize in both dimensions. RGB_565 matches the
                            // RGB565 format that buildResult passes to the detector.
                            frame = Frame.loadFrame(mediaPath, mediaSize, mediaSize, Bitmap.Config.RGB_565);
                        }
                        retMap = buildResult(index, frame, modelType, modelConfig, forwardType, threads, babyAge, startTime, SystemClock.uptimeMillis() - decodeStartTime);
                    }
                    final Map<String, Object> finalResult = retMap;
                    // Posting hands the result back to the Handler's thread instead of replying
                    // from the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.reply(finalResult);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 构建返回结果：人脸识别
     *
     * @param index         序号
     * @param frame         识别帧
     * @param modelType     模型：类型
     * @param modelConfig   模型：配置参数{key,value}，可能为null
     * @param forwardType   MNN：前向计算类型
     * @param threads       计算线程数
     * @param babyAge       需要识别的年龄列表，每项允许上下3岁误差
     * @param startTime     任务开始时间
     * @param decodeCostTem 帧解码时间（除去模型计算时间）
     * @return 以"data"为键的结果
     */
    static Map<String, Object> buildResult(int index, Frame frame, int modelType, Map<String, Object> modelConfig, int forwardType, int threads, List<Double> babyAge, long startTime, long decodeCostTem) {
        List<Map<String, Object>> list = new ArrayList<>();
        long decodeCost = decodeCostTem;
        long detectCost = 0;
        long totalCost = 0;
        float prob = 0;
        String resolution = "0x0";
        // A null frame yields no faces, a score of 0, resolution 0x0 and zero detect and total
        // cost, keeping only the given decode cost.
        if (null != frame) {
            resolution = frame.width + "x" + frame.height;
            StringBuilder stringBuilder = new StringBuilder();
            long detectStartTime = SystemClock.uptimeMillis();
            FaceObject[] faceObjects = null;
            try {
                if (null != modelConfig) {
                    // The pool key is modelType as a string, and the configuration is applied
                    // before the detector is fetched for forward setup and detection.
                    ModelPool.Holder.pool.configure(String.valueOf(modelType), modelConfig);
                }
                ModelPool.Holder.pool.get(String.valueOf(modelType)).detector.setForward(forwardType, threads);
                //RGB565 RGB BGR
                faceObjects = ModelPool.Holder.pool.get(String.valueOf(modelType)).detector.detect(frame.data, frame.width, frame.height, MNNImageProcess.Format.RGB565);
            } catch (Exception exception) {
                // Detector failures are printed and leave faceObjects null. That gives an empty
                // list and score 0, while detectCost still counts the failed attempt.
                exception.getMessage();
                exception.printStackTrace();
            }
            detectCost = SystemClock.uptimeMillis() - detectStartTime;
            // totalCost is measured from the task start, so in video mode it includes every frame
            // tried before this one.
            totalCost = SystemClock.uptimeMillis() - startTime;
            if (null != faceObjects) {
                for (FaceObject face : faceObjects) {
                    // TreeMap keeps each face's keys sorted, here age, landmark, prob and rect.
                    Map<String, Object> map = new TreeMap<>();
                    map.put("age", face.age);
                    map.put("prob", face.prob);
                    if (null != face.rect) {
                        Map<String, Object> map1 = new TreeMap<>();
                        map1.put("x", face.rect.x);
                        map1.put("y", face.rect.y);
                        map1.put("w", face.rect.w);
                        map1.put("h", face.rect.h);
                        map.put("rect", map1);
                    }
                    if (null != face.landmark) {
                        List<Map<String, Object>> list1 = new ArrayList<>();
                        for (Point point : face.landmark) {
                            Map<String, Object> map1 = new TreeMap<>();
                            map1.put("x", point.x);
                            map1.put("y", point.y);
                            list1.add(map1);
                        }
                        map.put("landmark", list1);
                    }
                    list.add(map);
                    stringBuilder.append("(age:").append(face.age).append(",prob:").append(face.prob).append(")");
                    if (null != face.rect) {
                        stringBuilder.append("[rect ").append(face.rect.x).append(", ").append(face.rect.y).append(",").append(face.rect.w).append(",").append(face.rect.h).append("]");
                    }
                    stringBuilder.append(";");
                    //取年龄匹配的人脸中的最大概率
                    if (null != babyAge && babyAge.size() > 0) {
                        // For example, babyAge [1.0] accepts ages from -2 to 4, so a face aged 3.5
                        // with prob 0.7 counts and one aged 5 does not. Without babyAge the score
                        // stays 0 whatever faces are found.
                        for (double age : babyAge) {
                            if (face.age >= age - 3 && face.age <= age + 3 && prob < face.prob) {
                                prob = face.prob;
                            }
                        }
                    }
                }
            }
        }
        List<Double> result = new ArrayList<>();
        // The float score is widened to double and wrapped in a one-element list, which
        // extractScore reads back.
        result.add((double) prob);//模型计算结果:数字
        Map<String, Object> dataMap = new TreeMap<>();
        dataMap.put("result", result);
        dataMap.put("list", list);
        dataMap.put("detectIndex", index);
        dataMap.put("decodeCost", decodeCost);
        dataMap.put("detectCost", detectCost);
        dataMap.put("totalCost", totalCost);
        dataMap.put("resolution", resolution);
        Map<String, Object> retMap = new TreeMap<>();
        retMap.put("data", dataMap);
        return retMap;
    }

    /**
     * Reads data.result[0] from a map shaped like buildResult's output and returns 0 when any
     * level is null or the list is empty. A value of another type throws ClassCastException.
     */
    static double extractScore(Map<String, Object> retMap) {
        double prob = 0f;
        if (null != retMap) {
            Map<String, Object> temp1 = (Map<String, Object>) retMap.get("data");
            if (null != temp1) {
                List<Double> temp2 = (List<Double>) temp1.get("result");
                if (null != temp2 && temp2.size() > 0) {
                    prob = temp2.get(0);
                }
            }
        }
        return prob;
    }

}
