package com.uc.texture.image.request;

/**
 * An image request; orientation is the rotation in degrees recorded for the image.
 */
public class ImageBean extends ImageRequest {
    public int orientation;
}
