/*
 * Holds video sampling settings read from a Flutter argument map, which the detection channel uses
 * for frame times, decode precision, frame count and an early-stop score.
 */
package com.h.facedetect;

import java.util.Map;

/**
 * 视频检测策略
 */
public final class VideoStrategy {

    private Map<String, Object> config;

    private VideoStrategy() {
    }

    /**
     * @param map 配置视频检测策略
     */
    public VideoStrategy(Map<String, Object> map) {
        this.config = map;
        // Every key must be present with the matching boxed type; a missing key fails on unboxing.
        this.skipFrames = (int) map.get("skip");
        this.precise = (boolean) map.get("precise");
        this.count = (int) map.get("count");
        this.spacing = (int) map.get("spacing");
        this.minProb = (double) map.get("minProb");
    }

    public int skipFrames;
    public boolean precise;
    public int count;
    public int spacing;
    public double minProb;


    @Override
    public String toString() {
        if (null != config) {
            return config.toString();
        }
        return super.toString();
    }
}
