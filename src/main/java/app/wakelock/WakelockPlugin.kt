/*
 * Answers the "wakelock" method channel: each call needs a foreground activity, then "toggle" sets
 * or clears the keep-screen-on flag on its window and "isEnabled" asks the checker about that same
 * activity.
 */
package app.wakelock

import android.view.WindowManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Keeps the screen on for Dart: "toggle" {enable} sets or clears FLAG_KEEP_SCREEN_ON on the
 * foreground activity, "isEnabled" reads it.
 */
class WakelockPlugin(private val registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {
  private val checker = KeepScreenOnChecker()

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    val activity = registrar.activity()
    // With no foreground activity the call ends with reportNoActivity, and no window is touched.
    if (activity == null) {
      result.reportNoActivity()
      return
    }
    // Set on every call, so the checker reads the window of the activity now in front and not one
    // from an earlier call.
    checker.activity = activity
    when (call.method) {
      "toggle" -> {
        // A missing "enable" argument is null, not true, so it clears the flag.
        if (call.argument<Boolean>("enable") == true) {
          activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
          activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        result.success(null)
      }
      "isEnabled" -> result.success(checker.isKeepScreenOn())
      else -> result.notImplemented()
    }
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      MethodChannel(registrar.messenger(), "wakelock").setMethodCallHandler(WakelockPlugin(registrar))
    }
  }
}
