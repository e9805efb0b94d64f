// Stand-in for the Flutter engine's io.flutter.view.FlutterNativeView: a type only.
package io.flutter.view;

public class FlutterNativeView {
}
