// Stand-in for the UC downloader's connection error codes (not served): an IOException's kind as a
// code (the numbers are the stand-in's own).
package com.uc.browser.download.downloader.impl.connection;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ConnectionErrors {
    public static final int TIMEOUT = 805;
    public static final int UNKNOWN_HOST = 806;
    public static final int SOCKET = 807;
    public static final int IO = 808;

    private ConnectionErrors() {
    }

    public static int toErrorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof SocketException) {
            return SOCKET;
        }
        return IO;
    }
}
