/*
 * Binds the user guide layout, a ScrollView root with one title TextView, to typed fields. inflate
 * defers to bind, which returns a binding only once that title is found and otherwise throws with
 * the id's resource name.
 */
package com.pelbenia.lamppostnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelbenia.lamppostnavigator.R;

public final class ActivityUserGuideBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView userGuideTitle;

  private ActivityUserGuideBinding(@NonNull ScrollView rootView,
      @NonNull TextView userGuideTitle) {
    this.rootView = rootView;
    this.userGuideTitle = userGuideTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the inflated root is added to parent here, so parent cannot be
   * null in that case.
   */
  @NonNull
  public static ActivityUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.user_guide_title;
      TextView userGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (userGuideTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed.
      return new ActivityUserGuideBinding((ScrollView) rootView, userGuideTitle);
    }
    // Only one lookup exists, so a failure here always names user_guide_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
