/*
 * Plain holder for an image's path, pixel width and height, and format.
 */
package com.uc.platform.flutter.media.model;

public final class ImageInfo {
    public String path = "";
    public int width = 0;
    public int height = 0;
    public String format = "";
}
