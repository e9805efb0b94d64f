/*
 * Holds the colour, depth, renderable and surface settings used to choose an EGL config.
 * toAttribList flattens them into the int array that EglCore.initEgl passes to eglChooseConfig,
 * and toString prints that same array.
 */
package com.renvino.media.render;

import java.util.Arrays;

public final class EglConfigAttributes {
    private int redSize = 8;
    private int greenSize = 8;
    private int blueSize = 8;
    private int alphaSize = 8;
    private int depthSize = 8;
    private int renderableType = 4;
    int surfaceType;
    boolean storeConfig;

    public EglConfigAttributes() {
        this.surfaceType = 4;
        this.storeConfig = false;
    }

    /**
     * Each setting follows its key constant as a pair, and one trailing constant closes the array,
     * so a new setting needs both entries inserted before that last element.
     */
    final int[] toAttribList() {
        return new int[]{12339, this.surfaceType, 12324, this.redSize, 12323, this.greenSize, 12322, this.blueSize, 12321, this.alphaSize, 12325, this.depthSize, 12352, this.renderableType, 12344};
    }

    @Override
    public final String toString() {
        return Arrays.toString(this.toAttribList());
    }
}
