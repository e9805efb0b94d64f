/*
 * Turns notification-click intents into PushMessage objects and hands them to subclasses through
 * onPushMessage. Plain message intents are parsed from their JSON body in a posted task, tagged
 * with their source channel and reported as clicks. The activity create and new-intent hooks first
 * check for an open-push action and otherwise fall back to the base class.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.push.model.PushMessage;
import com.uc.push.stats.PushStatReporter;
import com.uc.push.util.TaskRunner;
import com.uc.push.util.json.JsonUtils;
import com.uc.pushbase.PushLog;

public abstract class BaseClickNotifyHandler extends com.taobao.agoo.a_2 {

  @Override
  public final void onMessage(Intent intent) {
    // Parsing, reporting and delivery are posted to TaskRunner as a single task.
    TaskRunner.post(2, new Runnable() {
      @Override
      public void run() {
        if (null == intent || null == intent.getExtras()) {
          onPushMessage(null);
          return;
        }
        String payload = intent.getExtras().getString("body");
        if (!TextUtils.isEmpty(payload)) {
          try {
            // An exception from parsing, reporting or the subclass callback lands in the catch
            // below, which then delivers null.
            PushMessage msg = JsonUtils.toObject(payload, PushMessage.class);
            // The channel comes from the intent's message_source extra and replaces any value the
            // JSON set.
            msg.channel = intent.getExtras().getString("message_source");
            PushStatReporter.getInstance().reportClick(msg);
            onPushMessage(msg);
          } catch (Exception e) {
            PushLog.e(BaseClickNotifyHandler.class.getSimpleName(), "Push message parse error, origin payload is " + payload + ", exception is " + e);
            onPushMessage(null);
          }
        } else {
          onPushMessage(null);
        }
      }
    }, null, false);
  }

  @Override
  public final void f(Context context, Intent intent) {
    PushLog.e("BaseClickNotifyHandler", "Activity onCreate " + intent);
    // Open-push intents are handled here; any other intent goes to the base implementation.
    if (!handleOpenPushIntent(intent)) {
      super.f(context, intent);
    }
  }

  @Override
  public final void onNewIntent(Intent intent) {
    PushLog.e("BaseClickNotifyHandler", "Activity onNewIntent " + intent);
    if (!handleOpenPushIntent(intent)) {
      super.onNewIntent(intent);
    }
  }

  private boolean handleOpenPushIntent(Intent intent) {
    // This action carries its JSON under key_push_msg, not "body". A click is reported before
    // delivery for messages that parsed successfully.
    if (TextUtils.equals(intent.getAction(), "uc_action_open_push")) {
      PushMessage msg = JsonUtils.toObject(intent.getStringExtra("key_push_msg"), PushMessage.class);
      if (msg != null) {
        PushStatReporter.getInstance().reportClick(msg);
      }
      onPushMessage(msg);
      return true;
    }
    return false;
  }

  /**
   * Called with the parsed message, or with null when the intent had no extras, had an empty body
   * or failed to parse.
   */
  public abstract void onPushMessage(PushMessage msg);
}
