/*
 * Gives typed access to the disclaimer layout: a ScrollView root and two TextViews. Both inflate
 * overloads end in bind, which looks up every required child by id before building the object, so
 * a returned instance never holds a null view. A missing child makes bind throw instead.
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

public final class ActivityDisclaimerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView disclaimerLink;

  @NonNull
  public final TextView disclaimerTitle;

  private ActivityDisclaimerBinding(@NonNull ScrollView rootView,
      @NonNull TextView disclaimerLink, @NonNull TextView disclaimerTitle) {
    this.rootView = rootView;
    this.disclaimerLink = disclaimerLink;
    this.disclaimerTitle = disclaimerTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent only supplies layout parameters during inflation. When it is
   * true, the root is added here, so parent must then be non-null.
   */
  @NonNull
  public static ActivityDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisclaimerBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it names the first child that was not found.
    int id;
    missingId: {
      id = R.id.disclaimer_link;
      TextView disclaimerLink = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerLink == null) {
        break missingId;
      }

      id = R.id.disclaimer_title;
      TextView disclaimerTitle = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTitle == null) {
        break missingId;
      }

      // The root itself must be a ScrollView, or this cast throws ClassCastException.
      return new ActivityDisclaimerBinding((ScrollView) rootView, disclaimerLink, disclaimerTitle);
    }
    // Example: if disclaimer_link is found but disclaimer_title is not, id is
    // R.id.disclaimer_title and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
