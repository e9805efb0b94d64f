package com.uc.base.net.unet;

/**
 * One header line; the value may be replaced (see Headers.setHeader).
 */
final class Header {
    final String name;
    String value;

    Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
