/*
 * Gathers the five FrameLayout cards of the fragment_more layout into one holder under a
 * LinearLayout root. Inflation goes through bind, which finds each card by id and fails fast on
 * the first one missing.
 */
package com.lantenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantenex.app.R;

public final class FragmentMoreBinding implements ViewBinding {
  /**
   * bind casts the root it receives to LinearLayout, so this holder only fits a tree whose top
   * view is one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cardConnect;

  @NonNull
  public final FrameLayout cardEnergy;

  @NonNull
  public final FrameLayout cardHvac;

  @NonNull
  public final FrameLayout cardSessions;

  @NonNull
  public final FrameLayout cardSettings;

  private FragmentMoreBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cardConnect,
      @NonNull FrameLayout cardEnergy, @NonNull FrameLayout cardHvac,
      @NonNull FrameLayout cardSessions, @NonNull FrameLayout cardSettings) {
    this.rootView = rootView;
    this.cardConnect = cardConnect;
    this.cardEnergy = cardEnergy;
    this.cardHvac = cardHvac;
    this.cardSessions = cardSessions;
    this.cardSettings = cardSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root; attaching, when
    // asked, happens separately below.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to the error below.
    int id;
    // Any break leaves id set to the card that was not found, and skips the constructor.
    missingId: {
      id = R.id.cardConnect;
      // The returned view is cast to FrameLayout on assignment, so a view with this id of another
      // class throws ClassCastException instead of breaking out.
      FrameLayout cardConnect = ViewBindings.findChildViewById(rootView, id);
      if (cardConnect == null) {
        break missingId;
      }

      id = R.id.cardEnergy;
      FrameLayout cardEnergy = ViewBindings.findChildViewById(rootView, id);
      if (cardEnergy == null) {
        break missingId;
      }

      id = R.id.cardHvac;
      FrameLayout cardHvac = ViewBindings.findChildViewById(rootView, id);
      if (cardHvac == null) {
        break missingId;
      }

      id = R.id.cardSessions;
      FrameLayout cardSessions = ViewBindings.findChildViewById(rootView, id);
      if (cardSessions == null) {
        break missingId;
      }

      id = R.id.cardSettings;
      FrameLayout cardSettings = ViewBindings.findChildViewById(rootView, id);
      if (cardSettings == null) {
        break missingId;
      }

      return new FragmentMoreBinding((LinearLayout) rootView, cardConnect, cardEnergy, cardHvac,
          cardSessions, cardSettings);
    }
    // For example, a tree without cardHvac ends here with a message ending in id/cardHvac,
    // provided cardConnect and cardEnergy were found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
