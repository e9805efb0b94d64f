/*
 * Finds storage paths and sizes for the SDK. getExternalFilesDirs builds the app's files directory
 * under the volume chosen by getPrimaryStoragePath and caches it as a one-element array.
 * getPrimaryStoragePath lists volumes through reflection on StorageManager and StorageVolume.
 * getAvailableBytes and getTotalBytes multiply StatFs block size by block count, using the
 * long-returning getters from API 18 onward.
 */
package com.huawei.updatesdk.support.storage;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.updatesdk.sdk.service.app.SdkContextHolder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StorageUtils {
    /**
     * Filled on the first call and never refreshed, so later volume changes are not seen.
     */
    private static String[] storageDirsCache;

    public static String[] getExternalFilesDirs() {
        if (storageDirsCache == null) {
            Context context = SdkContextHolder.getInstance().context;
            // Example: volume path /storage/emulated/0 and package p give
            // /storage/emulated/0/Android/data/p/files where the separator is /.
            storageDirsCache = new String[]{getPrimaryStoragePath(context) + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "files"};
        }
        // A copy is returned so callers cannot change the cached array.
        return (String[]) storageDirsCache.clone();
    }

    public static long getAvailableBytes(String str) {
        StatFs statFs;
        try {
            statFs = new StatFs(str);
        } catch (IllegalArgumentException unused) {
            statFs = null;
        }
        if (statFs != null) {
            // Before API 18 the int block size is cast to long first, so the product is computed
            // in long and does not overflow int.
            return Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() : (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        }
        return 0L;
    }

    public static long getTotalBytes(String str) {
        // Unlike getAvailableBytes, an invalid path here lets the exception from StatFs reach the
        // caller.
        StatFs statFs = new StatFs(str);
        return Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() * statFs.getBlockCountLong() : (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    // Returns the path of the first volume that is neither removable nor a USB device.
    public static String getPrimaryStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService("storage");
        StorageVolume[] storageVolumeArr = new StorageVolume[0];
        try {
            // getVolumeList is reached by reflection; if lookup or call fails, the empty array
            // remains and the method returns null.
            Method method = StorageManager.class.getMethod("getVolumeList", new Class[0]);
            method.setAccessible(true);
            storageVolumeArr = (StorageVolume[]) method.invoke(storageManager, new Object[0]);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException unused) {
        }
        if (storageVolumeArr != null && storageVolumeArr.length > 0) {
            // Both method handles are looked up once and reused for every volume.
            Method isRemovableMethod = getIsRemovableMethod();
            Method pathMethod = getPathMethod();
            for (StorageVolume storageVolume : storageVolumeArr) {
                boolean z = false;
                boolean booleanValue;
                // If isRemovable is unavailable or its call fails, the volume counts as not
                // removable.
                if (isRemovableMethod != null) {
                    try {
                        booleanValue = ((Boolean) isRemovableMethod.invoke(storageVolume, new Object[0])).booleanValue();
                    } catch (IllegalAccessException | InvocationTargetException unused1) {
                        booleanValue = false;
                    }
                } else {
                    booleanValue = false;
                }
                String str = "";
                try {
                    // If the call fails, str stays empty, which contains no usb and so can still
                    // be returned for a non-removable volume.
                    str = (String) pathMethod.invoke(storageVolume, new Object[0]);
                } catch (IllegalAccessException | InvocationTargetException unused2) {
                }
                // The usb check is a case-sensitive substring match anywhere in the path.
                if (!booleanValue && !str.contains("usb")) {
                    z = true;
                }
                if (z) {
                    return str;
                }
            }
        }
        // Reached when no volume was listed or every listed volume was removable or had usb in its
        // path.
        return null;
    }

    private static Method getIsRemovableMethod() {
        try {
            Method method = StorageVolume.class.getMethod("isRemovable", new Class[0]);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException unused) {
            return null;
        }
    }

    private static Method getPathMethod() {
        try {
            Method method = StorageVolume.class.getMethod("getPath", new Class[0]);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException unused) {
            return null;
        }
    }
}
