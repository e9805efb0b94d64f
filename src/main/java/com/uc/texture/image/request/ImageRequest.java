package com.uc.texture.image.request;

/**
 * One decode request: the media store id, the file path and the size asked for.
 */
public class ImageRequest {
    public int id;
    public String path;
    public int width;
    public int height;
}
