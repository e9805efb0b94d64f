/*
 * Builds a FaceModel, the config text plus the location of the model data, from one of three
 * sources: a CMS-delivered resource pack, the bundled assets, or the root of external storage.
 * Only model type "1" has a known key or file names. Each loader catches its own exceptions and
 * returns null. The encrypted flag comes from the CMS record, is always true for assets and always
 * false for external storage.
 */
package com.h.facemodel;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.h.facedetect.FaceModel;
import com.h.facedetect.io.FileUtils;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;
import java.util.List;

public final class FaceModelLoader {

    /**
     * Only the first record of the CMS data is used. Its fat_model_res names a file inside the
     * pack's save directory, and that file must be a non-empty regular file. Any other model type
     * leaves the key null and ends in null.
     */
    public static FaceModel loadFromCms(String modelType) {
        try {
            String key = null;
            if ("1".equals(modelType)) {
                key = "cms_facemodel_ucface";
            }

            if (!TextUtils.isEmpty(key)) {
                CMSMultiData cmsMultiData = CMSService.getInstance()
                        .getMultiDataConfig(key, FaceModelConfig.class);
                if (cmsMultiData != null) {
                    List bizDataList = cmsMultiData.getBizDataList();
                    if (bizDataList != null && !bizDataList.isEmpty()) {
                        FaceModelConfig config = (FaceModelConfig) bizDataList.get(0);
                        String modelPath = cmsMultiData.getImagePackSavePath();
                        if (config != null && !TextUtils.isEmpty(modelPath)) {
                            File modelFile = new File(modelPath, config.fatModelFile);
                            if (modelFile.isFile() && modelFile.length() > 0) {
                                FaceModel model = new FaceModel();
                                model.encrypted = "true".equalsIgnoreCase(config.encrypted);
                                model.modelType = modelType;
                                // The config arrives Base64-encoded without line wraps. Invalid
                                // input throws IllegalArgumentException, which the catch turns
                                // into null.
                                model.modelConfig = new String(Base64.decode(config.modelConfig, Base64.NO_WRAP));
                                model.modelPath = modelFile.getCanonicalPath();
                                model.fromAssets = false;
                                return model;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static FaceModel loadFromAssets(String modelType) {
        try {
            String[] paths = new String[2];
            if ("1".equals(modelType)) {
                paths[0] = "face_models/ucface.json";
                paths[1] = "face_models/ucface.dat";
            }

            FaceModel model = new FaceModel();
            model.encrypted = true;
            model.modelType = modelType;
            // Only the config asset is read here; the model path stays an asset-relative name, and
            // fromAssets marks it as such. If the config cannot be read, readBytes yields null,
            // new String throws, and the method returns null.
            model.modelConfig = new String(FileUtils.readBytes(paths[0], true));
            model.modelPath = paths[1];
            model.fromAssets = true;
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FaceModel loadFromSdcard(String modelType) {
        try {
            String[] paths = new String[2];
            if ("1".equals(modelType)) {
                File jsonFile = new File(Environment.getExternalStorageDirectory(), "ucface.json");
                File modelFile = new File(Environment.getExternalStorageDirectory(), "ucface.fatmodel");
                // Both files must exist and be non-empty. Throwing here sends control to the
                // catch, so the method returns null.
                if (!jsonFile.isFile() || jsonFile.length() <= 0
                        || !modelFile.isFile() || modelFile.length() <= 0) {
                    throw new Exception("FaceModelManager model not found in sdcard");
                }

                paths[0] = jsonFile.getCanonicalPath();
                paths[1] = modelFile.getCanonicalPath();
            }

            FaceModel model = new FaceModel();
            model.encrypted = false;
            model.modelType = modelType;
            model.modelConfig = new String(FileUtils.readBytes(paths[0], false));
            model.modelPath = paths[1];
            model.fromAssets = false;
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
