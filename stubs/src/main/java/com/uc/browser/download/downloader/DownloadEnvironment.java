// Stand-in for the UC downloader's environment type (not served): what Downloader.init is handed; the
// callers use none of its members.
package com.uc.browser.download.downloader;

public interface DownloadEnvironment {
}
