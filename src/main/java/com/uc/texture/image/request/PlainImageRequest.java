package com.uc.texture.image.request;

/**
 * A request for any other media type (a video cover).
 */
public class PlainImageRequest extends ImageRequest {
}
