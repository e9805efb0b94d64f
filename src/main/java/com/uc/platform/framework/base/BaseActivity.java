package com.uc.platform.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.uapp.bbq.R;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.net.NetConfig;
import com.uc.platform.framework.mvp.PresenterFactory;
import com.uc.platform.framework.mvp.PresenterView;

/**
 * Base of every screen: creates the presenter its generic argument names, shows the fragments
 * FragmentNavigator hands over (extra "ftag"), and gives back presses to the top fragment before
 * exitActivity.
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements PresenterView<P> {

    /**
     * True between onResume and onPause; FragmentNavigator reuses only a resumed activity.
     */
    public boolean resumed;
    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        if (NetConfig.sContext == null) {
            NetConfig.sContext = getApplicationContext();
        }
        setPresenter(PresenterFactory.createPresenter(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After the subclass has set its content, so the fragments go into its container.
        if (savedInstanceState == null) {
            showPendingFragments(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPendingFragments(intent);
    }

    private void showPendingFragments(Intent intent) {
        if (intent == null) {
            return;
        }
        String[] tags = intent.getStringArrayExtra("ftag");
        if (tags == null) {
            return;
        }
        int[] flags = intent.getIntArrayExtra("launcherMode");
        intent.removeExtra("ftag");
        for (int i = 0; i < tags.length; i++) {
            BaseFragment fragment = FragmentNavigator.fragmentMap.remove(tags[i]);
            if (fragment != null) {
                showFragment(fragment, flags != null && i < flags.length ? flags[i] : 0);
            }
        }
    }

    /**
     * Puts the fragment into the layout's content_container, or into the window content when the
     * layout has none; each further fragment goes on the back stack.
     */
    public void showFragment(BaseFragment fragment, int startFlag) {
        View container = findViewById(R.id.content_container);
        int containerId = container != null ? R.id.content_container : android.R.id.content;
        FragmentManager manager = getSupportFragmentManager();
        String tag = fragment.getClass().getName();
        if (manager.findFragmentById(containerId) == null) {
            manager.beginTransaction().add(containerId, fragment, tag).commitNow();
        } else {
            manager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit();
            manager.executePendingTransactions();
        }
    }

    public void setPresenter(BasePresenter basePresenter) {
        presenter = (P) basePresenter;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

    @Override
    public void onBackPressed() {
        Fragment top = findTopFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            return;
        }
        exitActivity();
    }

    private Fragment findTopFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_container);
        if (top == null) {
            top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        return top;
    }

    /**
     * Leaves the screen; subclasses may hold the exit back (e.g. press back twice).
     */
    public void exitActivity() {
        finish();
    }
}
