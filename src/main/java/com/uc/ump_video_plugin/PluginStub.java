/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.uc.ump_video_plugin;

public final class PluginStub {
}
