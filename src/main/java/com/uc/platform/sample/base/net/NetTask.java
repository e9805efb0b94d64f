package com.uc.platform.sample.base.net;

/**
 * The first task posted to the network engine at start; it has nothing to do.
 */
public final class NetTask implements Runnable {
    @Override
    public void run() {
    }
}
