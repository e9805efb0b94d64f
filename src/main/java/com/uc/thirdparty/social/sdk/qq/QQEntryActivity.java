/*
 * Runs the QQ SDK's UI step for one named task. It reads the task name from the launching intent,
 * finds the callback stored under that name, and passes QQ's complete, error and cancel events on
 * to it. QQ's results arrive in onActivityResult and go to Tencent.onActivityResultData with this
 * activity as the listener, which is what fires the IUiListener methods below.
 */
package com.uc.thirdparty.social.sdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.uc.thirdparty.social.sdk.ThirdpartySocialSdk;

public class QQEntryActivity extends Activity implements IUiListener {
    private String taskName = null;
    private QqCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        // With no extras there is no task name. The activity then returns without finishing and
        // without a callback, so later events reach no one.
        if ((request == null) || (request.getExtras() == null)) {
            return;
        }
        this.taskName = request.getExtras().getString("taskName");
        String.format("onCreate taskName=%s", this.taskName);
        // The cast assumes the object stored under this name is a QqCallback, as
        // QQSdkManager.startTask stores it.
        this.callback = (QqCallback) ThirdpartySocialSdk.getCallback(this.taskName);
        if (this.callback != null) {
            this.callback.onStart(this.taskName);
        } else {
            String.format("This task [%s' not set IQQCallback, finish QQEntryActivity.", this.taskName);
            // A task without a callback has no one to report to, so the activity closes at once.
            finish();
            return;
        }
    }

    @Override
    public void onComplete(Object arg0) {
        if (this.callback != null) {
            this.callback.onComplete(arg0);
        }
        // Only a completed flow closes the activity; onError and onCancel leave it open.
        finish();
        return;
    }

    @Override
    public void onError(UiError uiError) {
        if (this.callback != null) {
            this.callback.onError(uiError);
        }
        return;
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String.format("onActivityResult, requestCode:%s, resultCode:%s", String.valueOf(requestCode), String.valueOf(resultCode));
        android.util.Log.i("openSDK_LOG.Tencent", new StringBuilder().append("onActivityResultData() reqcode = ").append(requestCode).append(", resultcode = ").append(resultCode).append(", data = null ? ").append(data == null).append(", listener = null ? ").append(false).toString());
        // This activity is passed as the IUiListener, so the SDK's result comes back through
        // onComplete, onError or onCancel above.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        return;
    }
}
