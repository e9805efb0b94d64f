/*
 * Single shared instance exposing a public, mutable BoostInitializer field.
 */
package com.uc.platform.sample.main.ui.home;

import com.uc.flutter.imp.BoostInitializer;

public final class FlutterBridge {

    public static FlutterBridge instance = new FlutterBridge();

    public BoostInitializer channel;
}
