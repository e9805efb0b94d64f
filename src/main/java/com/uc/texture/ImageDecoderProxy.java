/*
 * Routes every image request to one shared loader held in the decoder field, so callers can use
 * the single instance before a real loader exists. Each method forwards its arguments unchanged
 * when decoder is set and otherwise does nothing, so no callback fires for a request made while it
 * is null.
 */
package com.uc.texture;

import android.content.Context;

import com.uc.bitmap.ImageLoader;

import java.io.FileInputStream;
import java.util.Map;

/**
 * Forwards image loading requests to the configured {@link ImageLoader}.
 */
public final class ImageDecoderProxy implements ImageLoader {

  /**
   * Assigned from outside this class; TexturePlugin installs a GlideImageLoader here on a create
   * call when none is set.
   */
  ImageLoader decoder;

  private ImageDecoderProxy() {
  }

  @Override
  public final void loadFromUrl(String url, int width, int height, ImageLoader.Callback callback, Context context, Map<String, String> headers) {
    if (decoder != null) {
      decoder.loadFromUrl(url, width, height, callback, context, headers);
    }
  }

  @Override
  public final void loadFromUri(String uri, int width, int height, ImageLoader.Callback callback, Context context) {
    if (decoder != null) {
      decoder.loadFromUri(uri, width, height, callback, context);
    }
  }

  @Override
  public final void loadFromStream(FileInputStream stream, int width, int height, ImageLoader.Callback callback, Context context) {
    if (decoder != null) {
      decoder.loadFromStream(stream, width, height, callback, context);
    }
  }

  @Override
  public final void enqueue(int mediaId, int mediaType, String url, int width, int height, Callback callback, Context context, int orientation) {
    if (decoder != null) {
      decoder.enqueue(mediaId, mediaType, url, width, height, callback, context, orientation);
    }
  }

  @Override
  public final void destroy() {
    if (decoder != null) {
      decoder.destroy();
    }
  }

  static final class SingletonHolder {
    /**
     * Created when SingletonHolder is first used, giving one proxy that every texture shares.
     */
    static ImageDecoderProxy instance = new ImageDecoderProxy();
  }

}
