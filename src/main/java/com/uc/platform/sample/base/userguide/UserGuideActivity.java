/*
 * Shows a full-screen, swipeable series of guide images and finishes when the user completes it.
 * onCreate places a UserGuidePager in the layout's container and gives it a UserGuideAdapter over
 * three image items. The adapter's listener is the presenter, so a tap on the last image reaches
 * UserGuidePresenter.onComplete, which calls close() here.
 */
package com.uc.platform.sample.base.userguide;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uapp.bbq.R;
import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.platform.sample.databinding.ContainerBindingBase;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/userguide")
public class UserGuideActivity extends BaseActivity<UserGuidePresenter> implements UserGuideContract.View {
    private UserGuidePager pager;
    private UserGuideAdapter adapter;
    private List<UserGuideItem> guideItems;
    private ContainerBindingBase binding;

    @Override
    public final void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException for any other presenter type, so only a
        // UserGuidePresenter can be attached.
        UserGuidePresenter userGuidePresenter = (UserGuidePresenter) basePresenter;
        EventSinkHolder.i("UserGuideActivity", "setPresenter");
        super.setPresenter(userGuidePresenter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        EventSinkHolder.i("UserGuideActivity", "onCreate start");
        super.onCreate(bundle);
        this.binding = DataBindingUtil.setContentView(this, R.layout.fragment_user_guide);
        final FrameLayout container = this.binding.container;
        this.pager = new UserGuidePager(getContext());
        this.guideItems = new ArrayList<>();
        // Pages follow list order: user_guide_1 is page 0 and user_guide_3, at index 2, is the
        // last page, the only one whose tap completes the guide.
        this.guideItems.add(new UserGuideItem(R.drawable.user_guide_1));
        this.guideItems.add(new UserGuideItem(R.drawable.user_guide_2));
        this.guideItems.add(new UserGuideItem(R.drawable.user_guide_3));
        this.adapter = new UserGuideAdapter(getContext(), this.guideItems);
        // This cast needs the attached presenter to implement UserGuideAdapter.Listener, which
        // UserGuidePresenter does through UserGuideCallback; any other presenter makes this line
        // throw.
        this.adapter.listener = (UserGuideAdapter.Listener) getPresenter();
        this.pager.setAdapter(this.adapter);
        container.addView(this.pager, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public final void close() {
        finish();
    }

    // The guide can only be left by completing it.
    @Override
    public void onBackPressed() {
    }
}
