package com.uc.platform.base.service.download;

import com.uc.browser.download.downloader.DownloadEnvironment;

/**
 * The environment UcDownloaderInitHelper hands the downloader when the caller gives none.
 */
public class DefaultDownloadEnvironment implements DownloadEnvironment {
}
