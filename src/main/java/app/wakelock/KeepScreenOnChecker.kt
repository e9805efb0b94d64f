/*
 * Tests an activity window for the keep-screen-on flag.
 */
package app.wakelock

import android.app.Activity
import android.view.WindowManager

class KeepScreenOnChecker {
  var activity: Activity? = null

  /**
   * Requires activity to be set first; throws otherwise.
   */
  fun isKeepScreenOn(): Boolean =
    (activity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
}
