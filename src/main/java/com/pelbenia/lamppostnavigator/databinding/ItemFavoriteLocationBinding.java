/*
 * Binds one favorite-location list item to typed fields: a CardView root with a navigate
 * ImageButton and three TextViews for name, coordinates and remarks. inflate passes the new root
 * to bind, which checks the four children in order. It returns a binding only when all are
 * present, and otherwise throws with the missing id's resource name.
 */
package com.pelbenia.lamppostnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelbenia.lamppostnavigator.R;

public final class ItemFavoriteLocationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnNavigateFavLoc;

  @NonNull
  public final TextView tvFavLocCoordinates;

  @NonNull
  public final TextView tvFavLocName;

  @NonNull
  public final TextView tvFavLocRemarks;

  private ItemFavoriteLocationBinding(@NonNull CardView rootView,
      @NonNull ImageButton btnNavigateFavLoc, @NonNull TextView tvFavLocCoordinates,
      @NonNull TextView tvFavLocName, @NonNull TextView tvFavLocRemarks) {
    this.rootView = rootView;
    this.btnNavigateFavLoc = btnNavigateFavLoc;
    this.tvFavLocCoordinates = tvFavLocCoordinates;
    this.tvFavLocName = tvFavLocName;
    this.tvFavLocRemarks = tvFavLocRemarks;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the root layout parameters from that parent
   * without adding it. True adds it here and then needs a non-null parent.
   */
  @NonNull
  public static ItemFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_favorite_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteLocationBinding bind(@NonNull View rootView) {
    // Tracks the id under test; after a break it identifies the missing child.
    int id;
    missingId: {
      // The button is checked first, so if it and tv_fav_loc_name are both absent the error names
      // btn_navigate_fav_loc.
      id = R.id.btn_navigate_fav_loc;
      ImageButton btnNavigateFavLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigateFavLoc == null) {
        break missingId;
      }

      id = R.id.tv_fav_loc_coordinates;
      TextView tvFavLocCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (tvFavLocCoordinates == null) {
        break missingId;
      }

      id = R.id.tv_fav_loc_name;
      TextView tvFavLocName = ViewBindings.findChildViewById(rootView, id);
      if (tvFavLocName == null) {
        break missingId;
      }

      id = R.id.tv_fav_loc_remarks;
      TextView tvFavLocRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvFavLocRemarks == null) {
        break missingId;
      }

      // The root must be a CardView, or the cast throws ClassCastException.
      return new ItemFavoriteLocationBinding((CardView) rootView, btnNavigateFavLoc,
          tvFavLocCoordinates, tvFavLocName, tvFavLocRemarks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
