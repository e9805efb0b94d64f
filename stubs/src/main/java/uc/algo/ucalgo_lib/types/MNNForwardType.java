// Stand-in for the MNN library's uc.algo.ucalgo_lib.types.MNNForwardType (native): where the network runs.
package uc.algo.ucalgo_lib.types;

public enum MNNForwardType {
    FORWARD_CPU(0);

    public final int type;

    MNNForwardType(int type) {
        this.type = type;
    }
}
