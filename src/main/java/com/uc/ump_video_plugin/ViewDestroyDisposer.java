/*
 * Disposes every player of the plugin when the Flutter native view is destroyed, and returns
 * false, so the plugin does not keep the view.
 */
package com.uc.ump_video_plugin;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

public final class ViewDestroyDisposer implements PluginRegistry.ViewDestroyListener {
	final VideoPlayerPlugin plugin;

	public ViewDestroyDisposer(VideoPlayerPlugin videoplayerplugin) {
		this.plugin = videoplayerplugin;
	}

	@Override
	public final boolean onViewDestroy(FlutterNativeView view) {
		plugin.disposeAll();
		return false;
	}
}
