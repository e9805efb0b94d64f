/*
 * Logging sink with debug and info levels that take format strings and arguments.
 */
package com.uc.base.net.unet;

public interface Logger {

    void debug(String format, Object... args);

    void info(String format, Object... args);
}
