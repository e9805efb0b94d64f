package app.wakelock

import io.flutter.plugin.common.MethodChannel

/**
 * Reject a call that has no foreground activity to work on.
 */
fun MethodChannel.Result.reportNoActivity() {
  // The Dart caller receives this as a PlatformException with code no_activity.
  error("no_activity", "wakelock requires a foreground activity", null)
}
