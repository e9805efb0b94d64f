/*
 * When mx() runs, it attaches the app's native bridges to the engine reached through c.mt().ahG.
 * It first opens a user-track method channel whose calls reach an AnalyticsBridge through
 * UserTrackHandler, then adds the broadcast, router and app-manager plugins.
 */
package com.uc.flutter.imp;

import com.idlefish.flutterboost.c;

import com.uc.flutter.usertrack.UserTrackHandler;
import com.uc.flutter.imp.usertrack.AnalyticsBridge;
import com.uc.flutter.imp.app.AppManagerPlugin;
import com.uc.flutter.imp.broadcast.BroadcastPlugin;
import com.uc.flutter.imp.router.RouterPlugin;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

final class EngineReadyCallback implements c.a_2 {

    final BoostInitializer initializer;

    EngineReadyCallback(BoostInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final void mx() {
        // The Dart executor serves as the messenger for the user-track channel below.
        DartExecutor dartExecutor = c.mt().ahG.getDartExecutor();

        // user track
        final AnalyticsBridge analyticsBridge = new AnalyticsBridge();

        new MethodChannel(dartExecutor, "uc.flutter.io/userTrack")
            .setMethodCallHandler(new UserTrackHandler(analyticsBridge));

        // broadcast
        c.mt().ahG.getPlugins().add(BroadcastPlugin.getInstance());

        // Broadcast and router are shared instances from getInstance, while each mx() call creates
        // a new AppManagerPlugin.
        c.mt().ahG.getPlugins().add(RouterPlugin.getInstance());

        c.mt().ahG.getPlugins().add(new AppManagerPlugin());
    }
}
