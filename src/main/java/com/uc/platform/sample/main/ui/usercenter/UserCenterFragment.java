/*
 * Shows the user's nickname, ticket, uid, avatar and login state, and offers an action that opens
 * login. UserCenterViewModel holds one LiveData of the account snapshot. onActivityCreated feeds
 * that LiveData through five switchMap mappers, each producing one field, and writes each result
 * into the data-binding object. The binding is created in onCreateView and the observers are
 * attached afterwards, so this order is required: the observers dereference binding.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.uapp.bbq.R;
import com.uc.platform.account.LoginRoute;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.base.FrameworkApiImpl;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.platform.sample.databinding.UserCenterBindingBase;

public class UserCenterFragment extends BaseFragment {
    /**
     * Set in onCreateView. The observers write fields into it, and the avatar load targets its
     * avatarImage view.
     */
    public UserCenterBindingBase binding;
    private UserCenterViewModel viewModel;

    public UserCenterFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        //这是采用了databinding, 无需调用 setcontentview
        binding = DataBindingUtil.inflate(inflater, R.layout.user_center_fragment, container, false);

        // The layout variable named viewModel receives the action holder, not UserCenterViewModel.
        // Through it the layout can reach runAccountTest, not the account data.
        binding.setViewModel(
                new AccountTestActions()
        );
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Non-static, so its method can use the enclosing fragment's framework reference.
     */
    public class AccountTestActions {
        public final void runAccountTest() {
            LoginRoute accountService = framework.getService(LoginRoute.class);

            // A null service only skips navigation. The delayed message below is still posted in
            // either case.
            if (accountService != null) {
                new Object() {
                };
                accountService.navigateToLogin();
            }

            // Posts the message named account_test_msg with a delay argument of 5000 each time the
            // action runs.
            new FrameworkApiImpl().postDelayed("account_test_msg", 5000);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All five bindings below map the same account LiveData. Each observer is tied to this
        // fragment's view lifecycle.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);

        // switchMap calls the mapper for each new AccountInfo and re-subscribes to the LiveData it
        // returns. Each mapper returns a LiveData that already holds its value, so the binding is
        // updated right after every account change.
        Transformations.switchMap(viewModel.getAccountInfoLiveData(), new AccountNicknameMapper(viewModel))
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String value) {
                        binding.setNickname(value);
                    }
                });

        // The ticket text goes into the binding's name field, not a separate ticket field.
        Transformations.switchMap(viewModel.getAccountInfoLiveData(), new AccountTicketMapper(viewModel))
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String value) {
                        binding.setName(value);
                    }
                });

        Transformations.switchMap(viewModel.getAccountInfoLiveData(), new AccountUidMapper(viewModel))
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String value) {
                        binding.setUid(value);
                    }
                });

        // The same account change drives the avatar image load instead of a binding field.
        Transformations.switchMap(viewModel.getAccountInfoLiveData(), new AccountAvatarMapper(viewModel))
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String value) {
                        // Glide.with(getContext()) is cast to GlideRequestManager, so the
                        // configured Glide request manager must be of that type. circleCrop crops
                        // the loaded image to a circle.
                        if (!TextUtils.isEmpty(value)) {
                            ((GlideRequestManager) Glide.with(getContext())).loadPath(value)
                                    .apply(new RequestOptions().circleCrop())
                                    .into(binding.avatarImage);
                        }
                    }
                });

        Transformations.switchMap(viewModel.getAccountInfoLiveData(), new AccountLoggedInMapper(viewModel))
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean value) {
                        // The logged-in flag is stored through setLoading. For example, once a
                        // ticket is present, whatever the layout binds to loading becomes true.
                        binding.setLoading(value);
                    }
                });

    }
}
