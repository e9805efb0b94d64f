package com.uc.platform.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.framework.mvp.PresenterFactory;
import com.uc.platform.framework.mvp.PresenterView;

/**
 * Base of every page: creates the presenter its generic argument names, keeps the launch bundle
 * and names the activity that hosts it (getFragmentClass; null means the current one).
 */
public class BaseFragment<P extends BasePresenter> extends Fragment implements PresenterView<P> {

    public FrameworkApi framework = new FrameworkApiImpl();
    public Bundle mBundle;
    public P mPresenter;
    /**
     * Result callback of the launch; FragmentNavigator clears it before onPrepareLaunch.
     */
    public Object startResultListener;
    public boolean hasCustomAnimations;
    public int enterAnim;
    public int exitAnim;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBundle == null) {
            mBundle = getArguments() != null ? getArguments() : new Bundle();
        }
        mPresenter = PresenterFactory.createPresenter(this);
    }

    /**
     * Called before the launch; a page may set its animations here.
     */
    public void onPrepareLaunch() {
    }

    /**
     * The activity class that hosts this page, or null to show it in the current activity.
     */
    public Class getFragmentClass() {
        return null;
    }

    /**
     * True when the page handled the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void hideKeyboardAndBack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        activity.onBackPressed();
    }
}
