// Stand-in for the MNN face detector library's uc.algo.ucalgo_lib.types.FaceObject (native): one detected face.
package uc.algo.ucalgo_lib.types;

public class FaceObject {
    public int age;
    public float prob;
    public Rect rect;
    public Point[] landmark;
}
