/*
 * Holds the RecyclerView used by list bindings such as CaseListBinding. It has no variables and no
 * observed fields, so subclasses only expose the view.
 */
package com.uc.platform.sample.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBindingBase extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;
  protected RecyclerBindingBase(Object _bindingComponent, View _root, RecyclerView recyclerView) {
    super(_bindingComponent, _root, 0);
    this.recyclerView = recyclerView;
  }

}
