/*
 * Abstract binding base that holds the root ConstraintLayout and the BottomNavigationView as
 * public final fields.
 */
package com.uc.platform.sample.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.framework.ui.widget.navigation.bottom.BottomNavigationView;

public abstract class HomeBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  protected HomeBindingBase(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout,
      BottomNavigationView bottomNavigation) {
    // No observable local fields are reserved, as the layout has no bindable variables.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.bottomNavigation = bottomNavigation;
  }
}
