// Stand-in for the Flutter engine's io.flutter.embedding.android.SplashScreenProvider.
package io.flutter.embedding.android;

public interface SplashScreenProvider {
    SplashScreen provideSplashScreen();
}
