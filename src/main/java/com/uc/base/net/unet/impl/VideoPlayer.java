package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.Response;

/**
 * Response helpers of the UNet request callbacks.
 */
final class VideoPlayer {
    private VideoPlayer() {
    }

    /** Engine headers come as name, value, name, value ...; each pair goes into the response. */
    static void fillHeaders(String[] headers, Response response) {
        if (headers == null) {
            return;
        }
        for (int i = 0; i + 1 < headers.length; i += 2) {
            response.addHeader(headers[i], headers[i + 1]);
        }
    }
}
