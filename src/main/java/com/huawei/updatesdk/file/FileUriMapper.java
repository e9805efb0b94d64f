/*
 * Interface for converting between Uri and File values, plus storing a File under a string key.
 */
package com.huawei.updatesdk.file;

import android.net.Uri;

import java.io.File;

public interface FileUriMapper {
    File uriToFile(Uri uri);

    void putFile(String str, File file);

    Uri fileToUri(File file);
}
