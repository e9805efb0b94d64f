/*
 * Holds a public static PluginHolder reference that callers assign and read directly.
 */
package com.uc.flutter.imp.router;

public final class PluginHolder {
  public static PluginHolder instance;
}
