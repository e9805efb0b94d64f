// Stand-in for the Flutter engine's io.flutter.embedding.android.SplashScreen: a type only.
package io.flutter.embedding.android;

public interface SplashScreen {
}
