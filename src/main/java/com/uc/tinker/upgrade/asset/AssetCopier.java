package com.uc.tinker.upgrade.asset;

import android.content.Context;

import com.uc.util.base.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    private static final String TAG = "Tinker." + AssetCopier.class.getSimpleName();

    /**
     * Copies an asset to the given file.
     *
     * @param assetKey     name of the asset
     * @param des          destination file
     * @throws IOException if the asset cannot be copied
     */
    public static void copyAssetToFile(Context context, String assetKey, File des) throws IOException {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(assetKey);
            os = new FileOutputStream(des);
            IoUtils.copy(is, os);

            if (!des.exists()) {
                throw new IOException("patchFile " + assetKey + " not exist.");
            }
        } catch (Exception e) {
            com.tencent.tinker.lib.util.TinkerLog.printErrStackTrace(TAG, e, "decompress patch file fail.");
            throw new IOException("unzip " + assetKey + " exception.", e);
        } finally {
            IoUtils.safeClose(is);
            IoUtils.safeClose(os);
        }
    }

}
