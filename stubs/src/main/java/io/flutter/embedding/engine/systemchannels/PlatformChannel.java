// Stand-in for the Flutter engine's io.flutter.embedding.engine.systemchannels.PlatformChannel: a type only.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public class PlatformChannel {
    public PlatformChannel(DartExecutor dartExecutor) {
    }
}
