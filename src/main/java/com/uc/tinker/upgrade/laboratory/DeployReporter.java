/*
 * Collects patch failures reported by Tinker into errno and errMsg, keeping only the first: fail
 * writes both fields while errno still holds DEFAULT_ERRNO and ignores every later call. A package
 * check failure uses Tinker's own error code; the other failures use fixed codes -2 to -7. The
 * service start and a successful result write nothing.
 */
package com.uc.tinker.upgrade.laboratory;

import android.content.Intent;

import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/** Keeps the first failure of one manual patch run: its code and message. */
public final class DeployReporter implements PatchReporter {
    /**
     * Means no failure yet; none of the fixed codes -2 to -7 equals it.
     */
    public static final int DEFAULT_ERRNO = Integer.MIN_VALUE;

    /**
     * volatile, so another thread reading the result sees the latest write.
     */
    public volatile int errno = DEFAULT_ERRNO;
    public volatile String errMsg;

    private void fail(int code, String msg) {
        // Example: a dexopt failure and then an exception leave errno at -4, because the -6 call
        // finds errno already set.
        if (errno == DEFAULT_ERRNO) {
            errno = code;
            errMsg = msg;
        }
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        fail(errorCode, "package check fail");
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        fail(-2, "version check fail: " + patchFileVersion);
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        fail(-3, "extract fail: " + filename + " type " + fileType);
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        fail(-4, "dexopt fail: " + t);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        if (!success) {
            fail(-5, "patch fail, cost " + cost);
        }
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        fail(-6, "patch exception: " + e);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        fail(-7, "patch info corrupted: " + oldVersion + " -> " + newVersion);
    }
}
