/*
 * Binds one Flutter surface texture to an image. load picks a loader path from the stored source,
 * and FrameListener receives the decoded bitmap. It asks the render pool to draw the bitmap onto
 * the surface keyed by mKey, then reports the size over this texture's event channel. Events pass
 * through an EventBuffer, so those produced before Dart listens are replayed later. TexturePlugin
 * fills the fields before load runs, and dispose flags the texture and releases its render
 * resources before replying.
 */
package com.uc.texture;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.uc.bitmap.GlideImageLoader;
import com.uc.bitmap.ImageLoader;
import com.uc.texture.render.RenderThreadPool;
import com.uc.texture.settings.AppSettings;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public final class ImageTexture {

  public int textureId = -1;
  TextureRegistry.SurfaceTextureEntry surfaceEntry;
  private Context mContext;
  int targetWidth, targetHeight;
  String mKey;
  RenderThreadPool renderPool;
  Handler mMainHandler;
  int mId = -1;
  int mediaType = -1;

  String mUrl;
  Map<String, String> mHeaders;

  String asset;

  boolean hasRepainted = false;
  boolean disposed = false;
  EventChannel eventChannel;
  FrameListener decodeCallback;
  EventBuffer eventBuffer = new EventBuffer();
  int mOrientation;
  private PluginRegistry.Registrar registrar;
  /**
   * Creates an image texture and the event channel that reports its state.
   *
   * @param surfaceTextureEntry {@link TextureRegistry.SurfaceTextureEntry}
   */
  public ImageTexture(Context context,
                      TextureRegistry.SurfaceTextureEntry surfaceTextureEntry,
                      PluginRegistry.Registrar registrar,
                      RenderThreadPool renderPool) {
    this.registrar = registrar;
    this.surfaceEntry = surfaceTextureEntry;
    this.mContext = context;
    this.textureId = (int) surfaceTextureEntry.id();
    // The key both names the event channel and identifies this texture's resources in the render
    // pool; for texture id 7 it ends in imageEvents7.
    this.mKey = "flutter.ump/texture_image/imageEvents" + textureId;
    this.renderPool = renderPool;
    this.eventChannel = new EventChannel(this.registrar.messenger(), mKey);
    this.eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
      @Override
      public void onListen(Object arguments, EventChannel.EventSink events) {
        // Cancelling detaches the sink, so events produced after that stay queued in the buffer
        // until a new listener arrives.
        ImageTexture.this.eventBuffer.setSink(events);
      }

      @Override
      public void onCancel(Object arguments) {
        ImageTexture.this.eventBuffer.setSink(null);
      }
    });
    this.mMainHandler = new Handler(Looper.getMainLooper());
    this.decodeCallback = new FrameListener();
  }


  public final class FrameListener implements ImageLoader.Callback {

    public GlideImageLoader.BitmapTarget decoderTarget;

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
      // After dispose, bitmaps that still arrive from the loader are dropped, so nothing more is
      // drawn or reported.
      if (disposed || bitmap == null) {
        new StringBuilder().append(mUrl).append(" dispose ");
        return;
      }
      final long startTime = System.currentTimeMillis();
      // draw the bitmap on the render thread, then report its size to Flutter
      final RenderThreadPool.DrawListener callback = new RenderThreadPool.DrawListener() {
        @Override
        public void onDrawn() {
          final int width = bitmap.getWidth();
          final int height = bitmap.getHeight();
          // The event is built on the main thread, where hasRepainted is also read and written;
          // the first drawn bitmap reports initialized and every later one reports repainted.
          mMainHandler.post(new Runnable() {
            @Override
            public void run() {
              Map<String, Object> event = new HashMap<String, Object>();
              event.put("event", hasRepainted ? "repainted" : "initialized");
              event.put("width", width);
              event.put("height", height);
              eventBuffer.success(event);
              hasRepainted = true;
            }
          });
          if (AppSettings.getInstance().debug) {
            new StringBuilder().append(mUrl).append("  open gl draw cost: ")
                    .append(System.currentTimeMillis() - startTime);
          }
        }
      };
      renderPool.loadBitmapToSurfacee(bitmap, callback, mKey, surfaceEntry);
    }
  }

  final void load(MethodCall call) {
    // A uri takes precedence over an asset. With a media id, the request is enqueued by id and
    // type. Otherwise the uri prefix decides: file goes to loadFromUri, http goes to loadFromUrl,
    // and any other prefix loads nothing.
    if (mUrl != null) {
      if (mId != -1) {
        ImageDecoderProxy.SingletonHolder.instance.enqueue(mId, mediaType, mUrl, targetWidth, targetHeight, decodeCallback, mContext, mOrientation);
      } else {
        if (mUrl.startsWith("file")) {
          try {
            ImageDecoderProxy.SingletonHolder.instance.loadFromUri(mUrl, targetWidth, targetHeight, decodeCallback, mContext);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (mUrl.startsWith("http")) {
          try {
            ImageDecoderProxy.SingletonHolder.instance.loadFromUrl(mUrl, targetWidth, targetHeight, decodeCallback, mContext, mHeaders);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

    } else if (asset != null) {

      String assetLookupKey;
      // The optional package argument selects the lookup key of an asset from that package;
      // without it, the key is resolved for the app's own assets.
      String assetPackage = call.argument("package");
      if (assetPackage != null) {
        assetLookupKey = registrar.lookupKeyForAsset(asset, assetPackage);
      } else {
        assetLookupKey = registrar.lookupKeyForAsset(asset);
      }
      try {
        AssetFileDescriptor fileDescriptor = registrar.context()
                .getAssets()
                .openFd(assetLookupKey);
        FileInputStream stream = fileDescriptor.createInputStream();
        // Failures to open or read the asset are only printed; no event is sent to Flutter.
        ImageDecoderProxy.SingletonHolder.instance.loadFromStream(stream, targetWidth, targetHeight, decodeCallback, mContext);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }


  }

  final void dispose(final MethodChannel.Result result) {
    // Set first so that any bitmap still arriving is ignored by onBitmapLoaded.
    disposed = true;
    // detach the event channel on the main thread
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        eventChannel.setStreamHandler(null);
      }
    });
    // let the render thread release this texture, then reply on the main thread
    renderPool.unloadDecouderBySurfaceTextureInMainThread(mKey, new Runnable() {
              @Override
              public void run() {
                // The reply is posted to the main thread; a null result, as passed by
                // TexturePlugin.init, means no reply is sent.
                mMainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if (result != null) {
                      result.success(null);
                    }
                  }
                });
              }
            }
    );
  }
}
