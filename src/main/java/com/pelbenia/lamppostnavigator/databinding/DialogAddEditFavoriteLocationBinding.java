/*
 * Binds the favorite-location dialog layout, a LinearLayout root with three buttons and four text
 * inputs, to typed fields. Both inflate overloads finish in bind, which looks up the seven
 * children one by one. It returns a fully populated binding, or throws a NullPointerException
 * carrying the resource name of the first child it could not find.
 */
package com.pelbenia.lamppostnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelbenia.lamppostnavigator.R;

public final class DialogAddEditFavoriteLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelFavLoc;

  @NonNull
  public final Button btnGetCurrentLocation;

  @NonNull
  public final Button btnSaveFavLoc;

  /**
   * Latitude and longitude are held as EditText views, so their contents are text; this class does
   * no parsing of them.
   */
  @NonNull
  public final EditText etFavLocLatitude;

  @NonNull
  public final EditText etFavLocLongitude;

  @NonNull
  public final EditText etFavLocName;

  @NonNull
  public final EditText etFavLocRemarks;

  private DialogAddEditFavoriteLocationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelFavLoc, @NonNull Button btnGetCurrentLocation,
      @NonNull Button btnSaveFavLoc, @NonNull EditText etFavLocLatitude,
      @NonNull EditText etFavLocLongitude, @NonNull EditText etFavLocName,
      @NonNull EditText etFavLocRemarks) {
    this.rootView = rootView;
    this.btnCancelFavLoc = btnCancelFavLoc;
    this.btnGetCurrentLocation = btnGetCurrentLocation;
    this.btnSaveFavLoc = btnSaveFavLoc;
    this.etFavLocLatitude = etFavLocLatitude;
    this.etFavLocLongitude = etFavLocLongitude;
    this.etFavLocName = etFavLocName;
    this.etFavLocRemarks = etFavLocRemarks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddEditFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so attaching happens only here and only when
   * attachToParent is true. A null parent is not allowed in that case.
   */
  @NonNull
  public static DialogAddEditFavoriteLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_edit_favorite_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddEditFavoriteLocationBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so at a break it equals the id of the view being checked.
    int id;
    missingId: {
      // Lookup order decides which id is reported. With et_fav_loc_latitude and et_fav_loc_name
      // both missing, latitude is checked first and is the one named.
      id = R.id.btn_cancel_fav_loc;
      Button btnCancelFavLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelFavLoc == null) {
        break missingId;
      }

      id = R.id.btn_get_current_location;
      Button btnGetCurrentLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCurrentLocation == null) {
        break missingId;
      }

      id = R.id.btn_save_fav_loc;
      Button btnSaveFavLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveFavLoc == null) {
        break missingId;
      }

      id = R.id.et_fav_loc_latitude;
      EditText etFavLocLatitude = ViewBindings.findChildViewById(rootView, id);
      if (etFavLocLatitude == null) {
        break missingId;
      }

      id = R.id.et_fav_loc_longitude;
      EditText etFavLocLongitude = ViewBindings.findChildViewById(rootView, id);
      if (etFavLocLongitude == null) {
        break missingId;
      }

      id = R.id.et_fav_loc_name;
      EditText etFavLocName = ViewBindings.findChildViewById(rootView, id);
      if (etFavLocName == null) {
        break missingId;
      }

      id = R.id.et_fav_loc_remarks;
      EditText etFavLocRemarks = ViewBindings.findChildViewById(rootView, id);
      if (etFavLocRemarks == null) {
        break missingId;
      }

      // Every lookup succeeded here. The root must also be a LinearLayout, or this cast throws
      // ClassCastException.
      return new DialogAddEditFavoriteLocationBinding((LinearLayout) rootView, btnCancelFavLoc,
          btnGetCurrentLocation, btnSaveFavLoc, etFavLocLatitude, etFavLocLongitude, etFavLocName,
          etFavLocRemarks);
    }
    // The id's full resource name is built only on this failure path, after a break has left the
    // labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
