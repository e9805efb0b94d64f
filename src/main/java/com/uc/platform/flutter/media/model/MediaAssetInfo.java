/*
 * Only mutable public fields with no behaviour; numeric fields start at zero and string fields at
 * null until a caller assigns them.
 */
package com.uc.platform.flutter.media.model;

/**
 * This class is the bean of android media store img/video info
 */
public final class MediaAssetInfo {
    public long id = 0;
    public String data = null;
    public long size = 0;
    public long dateAdded = 0;
    public String mimeType = null;
    public String displayName = null;
    public int mediaType = 0;
    public long dateModified = 0;
    public long dateTaken = 0;
    public long bucketId = 0;
    public long albumId = 0;
    public double latitude = 0d;
    public double longitude = 0d;
    public int orientation = 0;
    public long duration = 0;
}
