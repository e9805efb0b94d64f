/*
 * Hosts the SMS login form. It inflates the data-bound layout and hands the binding a
 * ClickHandlers that wraps the fragment, so button clicks can reach its presenter. It implements
 * LoginView by reading the two text fields and by pushing the step state back into the binding.
 */
package com.uc.platform.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uc.platform.account.AccountActivity;
import com.uapp.bbq.R;
import com.uc.platform.account.databinding.FragmentLoginBinding;
import com.uc.platform.framework.base.BaseFragment;

@Route(path = "/account/login")
public class LoginFragment extends BaseFragment<LoginPresenter> implements LoginContract.LoginView {

    private FragmentLoginBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding stays null until this runs, so getPhone, getCode and setSmsSuccess must only be
        // called after the view is created.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        binding.setClickHandler(new ClickHandlers(this));
        // Starts on the phone step: the phone field and send button are enabled, and the code
        // field and login button are disabled.
        binding.setSmsSuccess(Boolean.FALSE);
        return binding.getRoot();
    }

    @Override
    public final Class getFragmentClass() {
        // Returns the host activity class, not the fragment's own class.
        return AccountActivity.class;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Holds the fragment so the binding's click code can reach mPresenter and, through it, these
     * view methods.
     */
    public final class ClickHandlers {
        public final LoginFragment fragment;

        public ClickHandlers(LoginFragment view) {
            fragment = view;
        }
    }

    @Override
    public final String getPhone() {
        return binding.phoneEdit.getText().toString();
    }

    @Override
    public final String getCode() {
        return binding.codeEdit.getText().toString();
    }

    @Override
    public final void finishLogin() {
        // Ends the whole login screen by finishing the host activity. The SMS login callback calls
        // it on both success and failure.
        getActivity().finish();
    }

    @Override
    public final void setSmsSuccess(boolean success) {
        // Autoboxes the flag into the binding's nullable Boolean and schedules a rebind of the
        // enabled states.
        binding.setSmsSuccess(success);
    }

}
