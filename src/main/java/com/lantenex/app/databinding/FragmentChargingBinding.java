/*
 * Holds the root ScrollView of the fragment_charging layout and its eight required children: the
 * emptyState LinearLayout, a GaugeView and six TextViews. Inflation goes through inflate to bind,
 * or bind is called on an existing root. bind checks every child before constructing, so any
 * instance has all fields set.
 */
package com.lantenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantenex.app.R;
import com.lantenex.app.ui.common.GaugeView;

public final class FragmentChargingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Required like every other field: the layout must contain this view whether it is shown or not,
   * because bind throws when it is absent.
   */
  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final GaugeView gaugeSoc;

  @NonNull
  public final TextView tvAddedRange;

  @NonNull
  public final TextView tvChargePower;

  @NonNull
  public final TextView tvChargeSubtitle;

  @NonNull
  public final TextView tvChargeType;

  @NonNull
  public final TextView tvChargerCurrent;

  @NonNull
  public final TextView tvChargerVoltage;

  /**
   * Only bind calls this, after every lookup has succeeded, which is what makes the NonNull
   * annotations hold.
   */
  private FragmentChargingBinding(@NonNull ScrollView rootView, @NonNull LinearLayout emptyState,
      @NonNull GaugeView gaugeSoc, @NonNull TextView tvAddedRange, @NonNull TextView tvChargePower,
      @NonNull TextView tvChargeSubtitle, @NonNull TextView tvChargeType,
      @NonNull TextView tvChargerCurrent, @NonNull TextView tvChargerVoltage) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.gaugeSoc = gaugeSoc;
    this.tvAddedRange = tvAddedRange;
    this.tvChargePower = tvChargePower;
    this.tvChargeSubtitle = tvChargeSubtitle;
    this.tvChargeType = tvChargeType;
    this.tvChargerCurrent = tvChargerCurrent;
    this.tvChargerVoltage = tvChargerVoltage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChargingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach. With attachToRoot false, the call returns the inflated
    // ScrollView, which bind casts.
    View root = inflater.inflate(R.layout.fragment_charging, parent, false);
    // When this is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChargingBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view currently being searched, and on any break it still holds that id. For
    // example, it holds the gaugeSoc id when emptyState exists but gaugeSoc does not.
    missingId: {
      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.gaugeSoc;
      // A view under the gaugeSoc id that is not a GaugeView throws ClassCastException at this
      // assignment, before the null check.
      GaugeView gaugeSoc = ViewBindings.findChildViewById(rootView, id);
      if (gaugeSoc == null) {
        break missingId;
      }

      id = R.id.tvAddedRange;
      TextView tvAddedRange = ViewBindings.findChildViewById(rootView, id);
      if (tvAddedRange == null) {
        break missingId;
      }

      id = R.id.tvChargePower;
      TextView tvChargePower = ViewBindings.findChildViewById(rootView, id);
      if (tvChargePower == null) {
        break missingId;
      }

      id = R.id.tvChargeSubtitle;
      TextView tvChargeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeSubtitle == null) {
        break missingId;
      }

      id = R.id.tvChargeType;
      TextView tvChargeType = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeType == null) {
        break missingId;
      }

      id = R.id.tvChargerCurrent;
      TextView tvChargerCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerCurrent == null) {
        break missingId;
      }

      id = R.id.tvChargerVoltage;
      TextView tvChargerVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvChargerVoltage == null) {
        break missingId;
      }

      // The ScrollView cast is the last check; a different root type throws ClassCastException
      // here.
      return new FragmentChargingBinding((ScrollView) rootView, emptyState, gaugeSoc, tvAddedRange,
          tvChargePower, tvChargeSubtitle, tvChargeType, tvChargerCurrent, tvChargerVoltage);
    }
    // Reached only by a break; it turns the failing numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
