package com.h.facedetect;

/**
 * One face model: its JSON config, where the model file is and whether it is encrypted.
 */
public final class FaceModel {
    public boolean encrypted;
    public String modelType;
    public String modelConfig;
    public String modelPath;
    public boolean fromAssets;
}
