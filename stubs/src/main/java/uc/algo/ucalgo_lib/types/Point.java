// Stand-in for the MNN face detector library's uc.algo.ucalgo_lib.types.Point (native): one landmark.
package uc.algo.ucalgo_lib.types;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
