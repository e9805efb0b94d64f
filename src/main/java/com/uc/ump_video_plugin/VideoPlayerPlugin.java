/*
 * Dispatches Flutter method-channel calls for the video plugin. Global methods are matched first:
 * init, create, getVersion, setApolloPath, volume, brightness and orientation. Any other method
 * must carry a textureId and goes to the VideoPlayer stored under that id in players. create makes
 * a surface texture and two event channels named after its id, then builds and stores the player;
 * the player answers the call itself.
 */
package com.uc.ump_video_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;

import com.uc.apollo.Initializer;
import com.uc.apollo.Settings;
import com.uc.apollo.widget.VideoView;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.util.Map;

public final class VideoPlayerPlugin implements MethodChannel.MethodCallHandler
{

    /**
     * Keyed by texture id. Entries are added on create, removed on dispose and
     * releaseExtendChannel, and all dropped by disposeAll.
     */
    private final LongSparseArray<VideoPlayer> players;
    private final PluginRegistry.Registrar registrar;
    private Handler mHandler;

    public VideoPlayerPlugin(PluginRegistry.Registrar registrar)
    {
        this.registrar = registrar;
        this.players = new LongSparseArray<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each player's release may be posted to the main thread, but the map is cleared at once. init
     * and view destruction both call this.
     */
    final void disposeAll()
    {
        for (int i = 0; i < players.size(); ++i)
        {
            players.valueAt(i).dispose();
        }
        players.clear();
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result)
    {
        TextureRegistry textures = this.registrar.textures();
        Activity activity = this.registrar.activity();
        // Without a texture registry nothing can be created, so every method gets the no_activity
        // error.
        if (textures == null)
        {
            result.error("no_activity", "video_player plugin requires a foreground activity", null);
        }
        else
        {
            // The orientation cases set success to false when there is no activity or it is not in
            // the opposite orientation; that flag is the reply.
            boolean success = true;
            switch (call.method)
            {
                // Drops every existing player before replying with null.
                case "init":
                    this.disposeAll();
                    result.success(null);
                    return;
                case "create":
                    String uri = (String) call.argument("uri");
                    Map headers = (Map) call.argument("headers");
                    String asset = (String) call.argument("asset");
                    if (asset != null)
                    {
                        String packageName = (String) call.argument("package");
                        String assetKey = packageName != null ? this.registrar.lookupKeyForAsset(asset, packageName) : this.registrar.lookupKeyForAsset(asset);
                        uri = "asset:///" + String.valueOf(assetKey);
                    }
                    else if (TextUtils.isEmpty(uri) || uri.length() == 0)
                    {
                        result.error("invalid_uri", "create needs a uri or an asset", null);
                        return;
                    }
                    final TextureRegistry.SurfaceTextureEntry handle = textures.createSurfaceTexture();
                    // The names end with the texture id; id 3 gives
                    // flutter.io/videoPlayer/videoEvents3 and
                    // flutter.io/videoPlayer/extendEvents3.
                    final EventChannel eventChannel = new EventChannel(this.registrar.messenger(), "flutter.io/videoPlayer/videoEvents" + handle.id());
                    final EventChannel extendChannel = new EventChannel(this.registrar.messenger(), "flutter.io/videoPlayer/extendEvents" + handle.id());
                    // The VideoPlayer constructor sends the textureId reply and starts playback,
                    // so this case sends no reply of its own.
                    VideoPlayer player1 = new VideoPlayer(this.registrar.context(), eventChannel, handle, uri, result, headers, extendChannel);
                    this.players.put(handle.id(), player1);
                    return;
                case "getVersion":
                    Settings.getApolloSoPath();
                    if (Settings.getApolloSoVersion() != null)
                    {
                        Settings.getApolloSoVersion();
                    }
                    // Replies with the reported version string, or the text "null" when none is
                    // reported.
                    String version = "null";
                    if (Settings.getApolloSoVersion() != null)
                    {
                        version = Settings.getApolloSoVersion();
                    }
                    result.success(version);
                    return;
                case "setApolloPath":
                    // Uses the active context's native library directory as the library path, then
                    // initializes with that context.
                    Context context = this.registrar.activeContext();
                    Settings.setApolloSoPath(context.getApplicationInfo().nativeLibraryDir);
                    Initializer.init(context, false);
                    result.success("");
                    return;
                case "setSystemVolume":
                    // The percent is scaled by the stream maximum and truncated. With 0.5 and a
                    // maximum of 15, 7.5 becomes 7, set on stream 3 (STREAM_MUSIC) with no UI
                    // flags. Failures are logged, and the call still succeeds.
                    double volume = ((Double) call.argument("percent")).doubleValue();
                    SystemVolumeBrightness volumeControl = SystemVolumeBrightness.getInstance(registrar.activity());
                    try
                    {
                        if (volumeControl.audioManager != null)
                        {
                            volumeControl.audioManager.setStreamVolume(3, (int) (volume * volumeControl.mMaxVolume), 0);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    result.success("");
                    return;
                case "setBrightness":
                    double brightness = ((Double) call.argument("percent")).doubleValue();
                    // Scales to 0–255 and truncates: 0.4 gives 102. A negative percent gives a
                    // negative value, which restores the system brightness. The window comes from
                    // the singleton's stored context, which must be an Activity.
                    SystemVolumeBrightness.setBrightness(((Activity) SystemVolumeBrightness.getInstance(registrar.activity()).mContext).getWindow(), (int) (brightness * 255.0));
                    result.success("");
                    return;
                case "getCurrentVolumePercent":
                    result.success(SystemVolumeBrightness.getInstance(this.registrar.activity()).getVolumeRatio());
                    return;
                case "getWinCurrentBrightness":
                    SystemVolumeBrightness brightnessControl = SystemVolumeBrightness.getInstance(this.registrar.activity());
                    double br = ((Activity) brightnessControl.mContext).getWindow().getAttributes().screenBrightness;
                    // a negative window brightness means the system setting is in use
                    result.success(br < 0.0 ? (double) SystemVolumeBrightness.getBrightness((Activity) brightnessControl.mContext) : br);
                    return;
                case "setOrientationPortrait":
                    // Configuration orientation 2 is landscape. From API 18 the request is user
                    // portrait (12); before that it is sensor portrait (7). When already in
                    // portrait or with no activity, the reply is false.
                    if (activity != null && activity.getResources().getConfiguration().orientation == 2)
                    {
                        if (Build.VERSION.SDK_INT >= 18)
                        {
                            activity.setRequestedOrientation(12);
                        }
                        else
                        {
                            activity.setRequestedOrientation(7);
                        }
                    }
                    else
                    {
                        success = false;
                    }
                    result.success(success);
                    return;
                case "setOrientationLandscape":
                    // Orientation 1 is portrait. From API 18 the request is user landscape (11);
                    // otherwise it is sensor landscape (6).
                    if (activity != null && activity.getResources().getConfiguration().orientation == 1)
                    {
                        if (Build.VERSION.SDK_INT >= 18)
                        {
                            activity.setRequestedOrientation(11);
                        }
                        else
                        {
                            activity.setRequestedOrientation(6);
                        }
                    }
                    else
                    {
                        success = false;
                    }
                    result.success(success);
                    return;
                default:
                    // Every per-player method must send a numeric textureId; if it is missing,
                    // unboxing throws a NullPointerException.
                    long textureId = ((Number) call.argument("textureId")).longValue();
                    final VideoPlayer player = this.players.get(textureId);
                    if (player == null)
                    {
                        result.error("Unknown textureId", "No video player associated with texture id " + textureId, null);
                        return;
                    }

                    Activity activityThis = this.registrar.activity();
                    switch (call.method)
                    {
                        case "setLooping":
                            // The looping flag is required; setLooping goes to the wrapper.
                            boolean looping = ((Boolean) call.argument("looping")).booleanValue();
                            player.player.setLooping(looping);
                            result.success(null);
                            return;
                        case "setVolume":
                            ((Double) call.argument("volume")).doubleValue();
                            result.success(null);
                            return;
                        case "play":
                            player.player.start();
                            result.success(null);
                            return;
                        // play goes through the wrapper's start, while pause calls the inner
                        // player directly and is skipped when there is none.
                        case "pause":
                            if (player.player.player != null)
                            {
                                player.player.player.pause();
                            }
                            result.success(null);
                            return;
                        case "seekTo":
                            // Any Number is accepted and truncated to int before it reaches the
                            // wrapper.
                            int location = ((Number) call.argument("location")).intValue();
                            player.player.seekTo(location);
                            result.success(null);
                            return;
                        case "position":
                            // The wrapper's int position is returned to Dart as a Long.
                            result.success(Long.valueOf((long) player.player.getCurrentPosition()));
                            return;
                        // Disposes, then removes the entry, so later calls with this id get the
                        // Unknown textureId error.
                        case "dispose":
                            player.dispose();
                            this.players.remove(textureId);
                            result.success(null);
                            return;
                        case "setOrientationPortrait":
                            if (activityThis != null && activityThis.getResources().getConfiguration().orientation == 2)
                            {
                                if (Build.VERSION.SDK_INT >= 18)
                                {
                                    activityThis.setRequestedOrientation(12);
                                }
                                else
                                {
                                    activityThis.setRequestedOrientation(7);
                                }
                            }
                            else
                            {
                                success = false;
                            }
                            result.success(success);
                            return;
                        case "setOrientationLandscape":
                            if (activityThis != null && activityThis.getResources().getConfiguration().orientation == 1)
                            {
                                if (Build.VERSION.SDK_INT >= 18)
                                {
                                    activityThis.setRequestedOrientation(11);
                                }
                                else
                                {
                                    activityThis.setRequestedOrientation(6);
                                }
                            }
                            else
                            {
                                success = false;
                            }
                            result.success(success);
                            return;
                        // The flag is sent as "true" or "false" as a view option, but only when
                        // the inner player's view is a VideoView. Errors are logged, and the reply
                        // is still success.
                        case "setMute":
                            boolean mute = ((Boolean) call.argument("mute")).booleanValue();
                            Player mutePlayer = player.player.player;
                            String muteValue = String.valueOf(mute);
                            try
                            {
                                View view = mutePlayer.getView();
                                if (view instanceof VideoView)
                                {
                                    ((VideoView) view).setOption(1007, muteValue);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            result.success(null);
                            return;
                        // Clears only the stat channel's stream handler and removes the entry from
                        // players. Later calls with this id then get the Unknown textureId error.
                        case "releaseExtendChannel":
                            if (player.statChannel != null)
                            {
                                player.statChannel.setStreamHandler(null);
                            }
                            this.players.remove(textureId);
                            result.success(null);
                            return;
                        case "setOption":
                            String key = (String) call.argument("key");
                            String value = (String) call.argument("value");
                            // The option is applied only when key and value are both present;
                            // otherwise it is silently ignored, and the reply is still success.
                            if (key != null && value != null)
                            {
                                player.player.player.setOption(key, value);
                            }
                            result.success(null);
                            return;
                        // Per-player methods not listed above are answered with notImplemented.
                        default:
                            result.notImplemented();
                            return;
                    }

            }
        }
    }


}
