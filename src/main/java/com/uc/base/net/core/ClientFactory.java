package com.uc.base.net.core;

/**
 * Makes the HTTP client of one request; the client reports back to the callback.
 */
public interface ClientFactory {
    ClientRequest createClient(ResponseCallback callback);
}
