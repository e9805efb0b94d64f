// Stand-in for the MNN face detector of uc.algo.ucalgo_lib (native library, not available): holds the model it is created with
// and finds no faces unless a test has put the faces the native detector would report in nextFaces.
package uc.algo.ucalgo_lib;

import java.util.Map;

import uc.algo.ucalgo_lib.types.FaceObject;
import uc.algo.ucalgo_lib.types.MNNImageProcess;

public class FaceDetector {
    public static volatile FaceObject[] nextFaces = new FaceObject[0];

    public final String modelConfig;
    public final byte[] model;
    public final Map<String, Object> options;
    public int forwardType;
    public int threads;

    public FaceDetector(String modelConfig, byte[] model, boolean encrypted, Map<String, Object> options) {
        this.modelConfig = modelConfig;
        this.model = model;
        this.options = options;
    }

    public void setForward(int forwardType, int threads) {
        this.forwardType = forwardType;
        this.threads = threads;
    }

    public FaceObject[] detect(byte[] data, int width, int height, MNNImageProcess.Format format) {
        return nextFaces;
    }
}
