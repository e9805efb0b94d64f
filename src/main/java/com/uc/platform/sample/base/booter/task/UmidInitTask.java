/*
 * Starts UMID initialization through the SecurityGuard UMID component, and UmidInitListener stores
 * the result. The work is handed to ThreadUtils2.post, so run() returns without waiting for it.
 */
package com.uc.platform.sample.base.booter.task;

import android.app.Application;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.util.base.handler.ThreadUtils2;

public final class UmidInitTask extends BooterTask {
  public UmidInitTask(int index) {
    super(index, "InitUmid");
  }

  @Override
  public void run() {
    ThreadUtils2.post(new Runnable() {
      @Override
      public void run() {
        Application context = mApplication;
        try {
          SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
          IUMIDComponent umidComp = securityGuardManager.getUMIDComp();
          // Without a component no listener is registered, so no token is saved and UCParamTask
          // keeps returning "" for "mt".
          if (umidComp == null) {
            return;
          }
          umidComp.initUMID(0, new UmidInitListener(UmidInitTask.this));
        } catch (Exception e) {
          new StringBuilder("Get UMID Component failed:").append(e.getMessage()).append(",")
              .append(e.toString());
        }
      }
    });
  }
}
