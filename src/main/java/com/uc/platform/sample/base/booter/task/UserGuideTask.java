/*
 * Shows the user guide during startup and keeps the task open until the guide completes. The
 * constructor sets finishManually and registers a completion listener with Watchers. That listener
 * calls finish() once the guide reports completion.
 */
package com.uc.platform.sample.base.booter.task;

import com.uapp.bbq.R;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.sample.base.booter.BooterTask;
import com.uc.platform.sample.base.router.Router;
import com.uc.platform.sample.base.userguide.UserGuideCompleteListener;
import com.uc.platform.sample.base.userguide.UserGuideUtil;
import com.uc.platform.watcher.Watchers;

import java.util.HashMap;
import java.util.Map;

public final class UserGuideTask extends BooterTask {

  @SuppressWarnings("FieldCanBeLocal")
  private UserGuideCompleteListener userGuideListener = new UserGuideCompleteListener() {
    @Override
    public void onComplete() {
      UserGuideTask.this.finish();
    }
  };

  public UserGuideTask(int index) {
    super(index, "UserGuide");
    Watchers.addWatcher(userGuideListener);
    finishManually = true;
  }

  @Override
  public boolean isReady() {
    return UserGuideUtil.isUserGuideEnabled();
  }

  @Override
  public void run() {
    final Map<String, Object> extras = new HashMap<>();
    // The three guide images are passed to the "/main/userguide" route under the keys "1" to "3".
    extras.put("1", R.drawable.user_guide_1);
    extras.put("2", R.drawable.user_guide_2);
    extras.put("3", R.drawable.user_guide_3);
    Router.dispatch(new FrameworkApiImpl(), "/main/userguide", extras);
  }
}
