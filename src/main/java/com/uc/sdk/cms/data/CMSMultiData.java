package com.uc.sdk.cms.data;

/** Multi data: the picked item plus the folder its image pack was unzipped into. */
public class CMSMultiData<T extends BaseCMSBizData> extends CMSData<T> {
    private String imagePackSavePath;

    public void setImagePackSavePath(String path) {
        this.imagePackSavePath = path;
    }

    public String getImagePackSavePath() {
        return imagePackSavePath;
    }
}
