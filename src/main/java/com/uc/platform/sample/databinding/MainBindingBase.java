/*
 * Abstract binding base that exposes the case list RecyclerView, the add FloatingActionButton and
 * the Toolbar as public final fields.
 */
package com.uc.platform.sample.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class MainBindingBase extends ViewDataBinding {
  @NonNull
  public final RecyclerView caseList;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final Toolbar toolbar;

  protected MainBindingBase(Object _bindingComponent, View _root,
      RecyclerView caseList,
      FloatingActionButton addButton,
      Toolbar toolbar) {
    // No observable local fields are reserved. The parameter order here fixes the order in which
    // MainBinding must pass its slots.
    super(_bindingComponent, _root, 0);
    this.caseList = caseList;
    this.addButton = addButton;
    this.toolbar = toolbar;
  }
}
