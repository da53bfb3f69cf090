/*
 * Binds the dialog_select_navigation_app layout, a LinearLayout root holding one RecyclerView, to
 * a typed field. Inflating calls bind, which either finds the list and builds the binding or
 * throws naming its id.
 */
package com.pelbenia.lamppostnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelbenia.lamppostnavigator.R;

public final class DialogSelectNavigationAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds only the list view; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvNavigationApps;

  private DialogSelectNavigationAppBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvNavigationApps) {
    this.rootView = rootView;
    this.rvNavigationApps = rvNavigationApps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectNavigationAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true adds the root to parent after inflation, so parent must be non-null then.
   * False leaves the root detached for the caller to add.
   */
  @NonNull
  public static DialogSelectNavigationAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_navigation_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectNavigationAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_navigation_apps;
      RecyclerView rvNavigationApps = ViewBindings.findChildViewById(rootView, id);
      if (rvNavigationApps == null) {
        break missingId;
      }

      // Needs a LinearLayout root for this cast.
      return new DialogSelectNavigationAppBinding((LinearLayout) rootView, rvNavigationApps);
    }
    // With a single lookup, a failure here always reports rv_navigation_apps.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
