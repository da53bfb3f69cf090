/*
 * Binds one lamppost list row, a LinearLayout root with a navigate ImageButton and three
 * TextViews, to typed fields. Both inflate overloads lead to bind, which resolves the four
 * children by id in a fixed order. It returns a complete binding, or throws a NullPointerException
 * that names the first id not found.
 */
package com.pelbenia.lamppostnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelbenia.lamppostnavigator.R;

public final class ItemLamppostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnNavigateLamppost;

  @NonNull
  public final TextView lamppostAreaAndLocation;

  @NonNull
  public final TextView lamppostGps;

  @NonNull
  public final TextView lamppostIdAndDistance;

  private ItemLamppostBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnNavigateLamppost, @NonNull TextView lamppostAreaAndLocation,
      @NonNull TextView lamppostGps, @NonNull TextView lamppostIdAndDistance) {
    this.rootView = rootView;
    this.btnNavigateLamppost = btnNavigateLamppost;
    this.lamppostAreaAndLocation = lamppostAreaAndLocation;
    this.lamppostGps = lamppostGps;
    this.lamppostIdAndDistance = lamppostIdAndDistance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLamppostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; the root joins parent only through the addView call below.
   * That happens only when attachToParent is true, in which case parent must not be null.
   */
  @NonNull
  public static ItemLamppostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lamppost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLamppostBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so the exception message reflects the lookup that failed.
    int id;
    missingId: {
      id = R.id.btn_navigate_lamppost;
      ImageButton btnNavigateLamppost = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigateLamppost == null) {
        break missingId;
      }

      // Example: if lamppost_area_and_location is missing, the button lookup has already passed
      // and id now holds R.id.lamppost_area_and_location. The break then skips the gps and
      // distance lookups.
      id = R.id.lamppost_area_and_location;
      TextView lamppostAreaAndLocation = ViewBindings.findChildViewById(rootView, id);
      if (lamppostAreaAndLocation == null) {
        break missingId;
      }

      id = R.id.lamppost_gps;
      TextView lamppostGps = ViewBindings.findChildViewById(rootView, id);
      if (lamppostGps == null) {
        break missingId;
      }

      id = R.id.lamppost_id_and_distance;
      TextView lamppostIdAndDistance = ViewBindings.findChildViewById(rootView, id);
      if (lamppostIdAndDistance == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here.
      return new ItemLamppostBinding((LinearLayout) rootView, btnNavigateLamppost,
          lamppostAreaAndLocation, lamppostGps, lamppostIdAndDistance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
