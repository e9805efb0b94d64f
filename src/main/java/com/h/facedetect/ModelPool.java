package com.h.facedetect;

import com.h.facedetect.io.FileUtils;
import com.h.facemodel.FaceModelLoader;

import java.util.HashMap;
import java.util.Map;

import uc.algo.ucalgo_lib.FaceDetector;

/**
 * One detector per model type, created on first use from the first model found: CMS download,
 * then external storage, then the bundled assets.
 */
public final class ModelPool {

    public static final class Entry {
        public FaceModel model;
        public FaceDetector detector;
    }

    private final Map<String, Entry> entries = new HashMap<>();
    private final Map<String, Map<String, Object>> configs = new HashMap<>();

    /**
     * A changed config makes the next get rebuild that type's detector.
     */
    public synchronized void configure(String modelType, Map<String, Object> config) {
        if (!config.equals(configs.get(modelType))) {
            configs.put(modelType, config);
            entries.remove(modelType);
        }
    }

    /**
     * Null when no source has a model of this type.
     */
    public synchronized Entry get(String modelType) {
        Entry entry = entries.get(modelType);
        if (entry == null) {
            FaceModel model = FaceModelLoader.loadFromCms(modelType);
            if (model == null) {
                model = FaceModelLoader.loadFromSdcard(modelType);
            }
            if (model == null) {
                model = FaceModelLoader.loadFromAssets(modelType);
            }
            if (model == null) {
                return null;
            }
            byte[] data = FileUtils.readBytes(model.modelPath, model.fromAssets);
            if (data == null) {
                return null;
            }
            entry = new Entry();
            entry.model = model;
            entry.detector = new FaceDetector(model.modelConfig, data, model.encrypted, configs.get(modelType));
            entries.put(modelType, entry);
        }
        return entry;
    }

    public static final class Holder {
        public static final ModelPool pool = new ModelPool();
    }
}
