/*
 * Binds the main screen's layout, whose root is a DrawerLayout, to typed fields for its toolbar,
 * navigation view, number input, list, message text, progress bar and title. Inflation goes
 * through bind, which checks seven children in a fixed order. It either returns a complete binding
 * or throws a NullPointerException naming the first absent id.
 */
package com.pelbenia.lamppostnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelbenia.lamppostnavigator.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not looked up by id: bind fills it with the root cast to DrawerLayout, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView introTitle;

  @NonNull
  public final EditText lamppostNumberInput;

  @NonNull
  public final RecyclerView lamppostRecyclerView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull TextView introTitle, @NonNull EditText lamppostNumberInput,
      @NonNull RecyclerView lamppostRecyclerView, @NonNull TextView messageTextView,
      @NonNull NavigationView navView, @NonNull ProgressBar progressBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.introTitle = introTitle;
    this.lamppostNumberInput = lamppostNumberInput;
    this.lamppostRecyclerView = lamppostRecyclerView;
    this.messageTextView = messageTextView;
    this.navView = navView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps it from attaching the view itself. The root is added only
   * here, and only when attachToParent is true; parent must then be non-null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so the failure message below can report which child was
    // missing.
    int id;
    missingId: {
      // A root that is not a DrawerLayout fails this cast with ClassCastException before any child
      // is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Checks run in this order and stop at the first miss. If both message_text_view and toolbar
      // are absent, only message_text_view is reported.
      id = R.id.intro_title;
      TextView introTitle = ViewBindings.findChildViewById(rootView, id);
      if (introTitle == null) {
        break missingId;
      }

      id = R.id.lamppost_number_input;
      EditText lamppostNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (lamppostNumberInput == null) {
        break missingId;
      }

      id = R.id.lamppost_recycler_view;
      RecyclerView lamppostRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (lamppostRecyclerView == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, introTitle,
          lamppostNumberInput, lamppostRecyclerView, messageTextView, navView, progressBar,
          toolbar);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
