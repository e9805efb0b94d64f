package com.uc.platform.upload.oss;

/**
 * A failed upload step, with the server's code (0 when there is none).
 */
public final class FileUploadException extends Exception {
    public final int code;

    public FileUploadException(int code, String message) {
        super(message);
        this.code = code;
    }
}
