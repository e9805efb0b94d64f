/*
 * Connects the single layout fragment_common_webcontainer, referenced through R2, to
 * WebContainerBinding. getDataBinder checks the layout id and the root view's tag before building
 * the binding. getLayoutId maps that same tag back to the layout id.
 */
package com.uc.platform.webcontainer;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.webcontainer.databinding.WebContainerBinding;

/**
 * Maps the web container's one layout to its binding.
 */
public final class WebContainerDataBinderMapper extends DataBinderMapper {
  /**
   * The tag the layout's root view must carry for this mapper to bind it.
   */
  private static final String TAG = "layout/fragment_common_webcontainer_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Other layout ids do not belong to this mapper, so it returns null and does not throw.
    if (layoutId != R2.layout.fragment_common_webcontainer) {
      return null;
    }
    Object tag = view.getTag();
    // A root view of this layout with no tag is an error here, not a miss.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (TAG.equals(tag)) {
      return new WebContainerBinding(component, view);
    }
    throw new IllegalArgumentException("The tag for fragment_common_webcontainer is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout with multiple root views is mapped.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Any unknown tag maps to 0.
    return TAG.equals(tag) ? R2.layout.fragment_common_webcontainer : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
