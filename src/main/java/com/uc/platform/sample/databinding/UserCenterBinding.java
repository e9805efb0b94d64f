/*
 * Binds the user center screen. A loading flag, name, nickname, uid and an AccountTestActions view
 * model drive an avatar image, login and logout buttons and three text views. Each setter stores
 * its value, sets its own bit in dirtyFlags and requests a rebind. executeBindings updates only
 * the views whose bits are set, and treats 0x20 as a full refresh that also attaches the click
 * listeners. The three listeners are PositionClickListener instances tagged 1, 2 and 3, and all
 * route to onPositionClicked, which picks the action by that tag.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.account.sdk.AccountApi;
import com.uc.platform.sample.listener.PositionClickListener;
import com.uc.platform.sample.main.ui.usercenter.UserCenterFragment;
import com.uc.platform.sample.main.ui.usercenter.binding.UserCenterBindingAdapter;

@SuppressWarnings("unchecked")
public final class UserCenterBinding extends UserCenterBindingBase implements PositionClickListener.PositionCallback  {
  @Nullable private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  @SuppressWarnings("FieldCanBeLocal")
  private final ConstraintLayout rootLayout;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener onLogoutClick;
  @Nullable
  private final android.view.View.OnClickListener onAvatarClick;
  @Nullable
  private final android.view.View.OnClickListener onLoginClick;

  private long dirtyFlags = -1;
  public UserCenterBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array has seven slots: root at 0, avatar at 1, nickname, name and uid texts at 2 to 4,
    // and login and logout buttons at 5 and 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private UserCenterBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root,
        ((ImageView) bindings[1]),
        ((Button) bindings[5]),
        ((Button) bindings[6]),
        ((TextView) bindings[2]),
        ((TextView) bindings[3]),
        ((TextView) bindings[4]));
    this.avatarImage.setTag(null);
    this.loginButton.setTag(null);
    this.logoutButton.setTag(null);
    this.rootLayout = ((ConstraintLayout) bindings[0]);
    this.rootLayout.setTag(null);
    this.nicknameText.setTag(null);
    this.nameText.setTag(null);
    this.uidText.setTag(null);
    setRootTag(root);
    // listeners
    onLogoutClick = new PositionClickListener(this, 3);
    onAvatarClick = new PositionClickListener(this, 1);
    onLoginClick = new PositionClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      // 0x20 lies above the five variable bits 0x1 to 0x10, so it never coincides with a single
      // field change.
      dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable ids are 5 for loading, 10 for name, 11 for nickname, 6 for uid and 2 for the view
    // model. Unknown ids return false.
    if (5 == variableId) {
      // The value is unboxed into a boolean parameter, so it must be a non-null Boolean.
      setLoading((Boolean) variable);
    }
    else if (10 == variableId) {
      setName((String) variable);
    }
    else if (11 == variableId) {
      setNickname((String) variable);
    }
    else if (6 == variableId) {
      setUid((String) variable);
    }
    else if (2 == variableId) {
      setViewModel((UserCenterFragment.AccountTestActions) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setLoading(boolean loading) {
    this.loading = loading;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public final void setName(@Nullable String name) {
    this.name = name;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public final void setNickname(@Nullable String Nickname) {
    this.mNickname = Nickname;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  public final void setUid(@Nullable String Uid) {
    this.mUid = Uid;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public final void setViewModel(@Nullable UserCenterFragment.AccountTestActions viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      // No view update tests bit 0x10, because the view model is read only when a click arrives.
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean LoadingNot = false;
    boolean loading = this.loading;
    String name = this.name;
    String Nickname = mNickname;
    String Uid = mUid;
    // Mask 0x21 covers a loading change or a full refresh. The negation is computed only then,
    // because only the visibility block uses it.
    if ((dirtyFlags & 0x21L) != 0) {

      LoadingNot = !loading;
    }
    if ((dirtyFlags & 0x20L) != 0) {

      // Listeners never change after construction, so they are set only on a full refresh.
      this.avatarImage.setOnClickListener(onAvatarClick);
      this.loginButton.setOnClickListener(onLoginClick);
      this.logoutButton.setOnClickListener(onLogoutClick);
    }
    if ((dirtyFlags & 0x21L) != 0) {

      // Example: loading true shows logout, nickname, name and uid and hides login. Loading false
      // does the reverse.
      UserCenterBindingAdapter.setVisible(this.loginButton, LoadingNot);
      UserCenterBindingAdapter.setVisible(this.logoutButton, loading);
      UserCenterBindingAdapter.setVisible(this.nicknameText, loading);
      UserCenterBindingAdapter.setVisible(this.nameText, loading);
      UserCenterBindingAdapter.setVisible(this.uidText, loading);
    }
    // Each text updates when its own bit or 0x20 is set. For example, setNickname sets 0x4, and
    // 0x4 & 0x24 is non-zero, so only nicknameText is rewritten.
    if ((dirtyFlags & 0x24L) != 0) {

      TextViewBindingAdapter.setText(this.nicknameText, Nickname);
    }
    if ((dirtyFlags & 0x22L) != 0) {

      TextViewBindingAdapter.setText(this.nameText, name);
    }
    if ((dirtyFlags & 0x28L) != 0) {

      TextViewBindingAdapter.setText(this.uidText, Uid);
    }
  }

  @Override
  public final void onPositionClicked(int sourceIndex) {
    UserCenterFragment.AccountTestActions viewModel = this.viewModel;
    // Each case tests for a view model first. With none set, every click does nothing.
    boolean viewModelJavaLangObjectNull = false;

    switch(sourceIndex) {
      case 3: {

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // Logout calls AccountApi directly. The view model is only checked for presence, not
          // called.
          AccountApi.logout();
        }
        break;
      }
      case 1: {

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // the avatar only acts while the binding's flag is off
        if (viewModelJavaLangObjectNull && !isLoading()) {


          viewModel.runAccountTest();
        }
        break;
      }
      case 2: {

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          // Login runs the same runAccountTest action as the avatar, but without the loading
          // check.
          viewModel.runAccountTest();
        }
        break;
      }
    }
  }
}
