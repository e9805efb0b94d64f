// Stand-in for the MNN library's uc.algo.ucalgo_lib.types.MNNImageProcess (native): pixel formats of the input.
package uc.algo.ucalgo_lib.types;

public final class MNNImageProcess {
    public enum Format {
        RGBA, RGB, BGR, RGB565
    }
}
