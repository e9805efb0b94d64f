/*
 * Wires plugins and method-channel handlers into a Flutter engine. Each handler is bound to a
 * named MethodChannel on the engine's Dart executor, and several handler classes also receive that
 * channel in a static field so they can call back into Dart. Plugins built on the older Registrar
 * interface are reached through a ShimPluginRegistry. The web view's URL filter is installed next
 * to its handler.
 */
package io.flutter.plugins;

import android.os.Bundle;

import app.wakelock.WakelockPlugin;

import com.h.facedetect.FaceDetectChannel;
import com.h.filter.FilterConfig;
import com.h.filter.PathFilter;

import com.uc.platform.flutter.cms.CmsMethodHandler;
import com.uc.platform.flutter.handler.PlatformVersionHandler;
import com.uc.platform.flutter.httpupload.OssUploadPlugin;
import com.uc.platform.flutter.jobs.JobsFinishedPlugin;
import com.uc.platform.flutter.media.MediaPlugin;
import com.uc.platform.flutter.rmb.RmbMethodHandler;
import com.uc.platform.flutter.ulog.UlogMethodPlugin;
import com.uc.platform.flutter.ump_share_plugin.SharePluginHandler;
import com.uc.platform.flutter.webview.WebViewMethodHandler;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.texture.TexturePlugin;
import com.uc.ump_video_plugin.VideoPlayerPlugin;
import com.uc.ump_video_plugin.ViewDestroyDisposer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Joins the app's plugins and channel handlers to the engine; flutter_boost calls it when the
 * engine is created. The four channels of EngineReadyCallback are added there.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        // All channels built directly below share this messenger, and their names must match the
        // names the Dart side uses.
        DartExecutor messenger = flutterEngine.getDartExecutor();
        // The shim hands out Registrar objects to the texture, video and wakelock plugins further
        // down.
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);

        // This is the one plugin added through the engine's plugin registry; the others are bound
        // to channels by hand.
        flutterEngine.getPlugins().add(new UlogMethodPlugin());

        MethodChannel channel = new MethodChannel(messenger, "ump_platform_version");
        // The static field is overwritten on every registerWith call, so with more than one engine
        // it holds the channel of the last engine registered.
        PlatformVersionHandler.channel = channel;
        channel.setMethodCallHandler(new PlatformVersionHandler(channel));

        channel = new MethodChannel(messenger, "ump_cms_plugin");
        CmsMethodHandler.channel = channel;
        channel.setMethodCallHandler(new CmsMethodHandler(channel));

        channel = new MethodChannel(messenger, "ump_rmb_plugin");
        RmbMethodHandler.channel = channel;
        channel.setMethodCallHandler(new RmbMethodHandler(channel));

        channel = new MethodChannel(messenger, "ump_share_plugin");
        SharePluginHandler.channel = channel;
        channel.setMethodCallHandler(new SharePluginHandler(channel));

        // Unlike the handlers above, no static channel field is set here; the plugin receives its
        // channel only through the constructor.
        channel = new MethodChannel(messenger, "ump_oss_plugin");
        channel.setMethodCallHandler(new OssUploadPlugin(channel));

        channel = new MethodChannel(messenger, "ump_jobs_plugin");
        JobsFinishedPlugin.channel = channel;
        // JobsFinishedPlugin takes no constructor argument and receives the channel only through
        // the static field assigned just before.
        channel.setMethodCallHandler(new JobsFinishedPlugin());

        // WebViewMethodHandler gets no channel reference at all; only the channel holds the
        // handler.
        new MethodChannel(messenger, "ump_webview_plugin").setMethodCallHandler(new WebViewMethodHandler());
        // The web view handler opens urls through the filter: the app's web container page.
        FilterConfig.Holder.INSTANCE.filter = new PathFilter() {
            @Override
            public boolean accept(String url) {
                // Every URL is accepted: it is put in a Bundle under "url" for the page at route
                // "/webcontainer/common", and true is returned unconditionally.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // A new FrameworkApiImpl is created for each URL.
                new FrameworkApiImpl().openPage("/webcontainer/common", bundle);
                return true;
            }
        };
        // Filtering stays on for the process; nothing here turns it off again.
        FilterConfig.Holder.INSTANCE.enabled = true;

        channel = new MethodChannel(messenger, "ump_media_plugin");
        channel.setMethodCallHandler(new MediaPlugin(channel));

        channel = new MethodChannel(messenger, "ump_face_detect_plugin");
        channel.setMethodCallHandler(new FaceDetectChannel(channel));

        // The texture and video channels use their registrar's messenger rather than the Dart
        // executor directly, each keyed by its plugin's class name.
        PluginRegistry.Registrar registrar = shimPluginRegistry.registrarFor("com.uc.texture.TexturePlugin");
        new MethodChannel(registrar.messenger(), "flutter.ump/texture_image").setMethodCallHandler(new TexturePlugin(registrar));

        registrar = shimPluginRegistry.registrarFor("com.uc.ump_video_plugin.VideoPlayerPlugin");
        VideoPlayerPlugin videoPlayerPlugin = new VideoPlayerPlugin(registrar);
        new MethodChannel(registrar.messenger(), "flutter.io/videoPlayer").setMethodCallHandler(videoPlayerPlugin);
        // The disposer gets the same player plugin instance that serves the channel, so the
        // destruction of a view reaches that player.
        registrar.addViewDestroyListener(new ViewDestroyDisposer(videoPlayerPlugin));

        // Wakelock registers itself through its own static registerWith, using a shim registrar.
        WakelockPlugin.registerWith(shimPluginRegistry.registrarFor("app.wakelock.WakelockPlugin"));
    }
}
