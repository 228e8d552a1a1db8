/*
 * Gathers the eleven child views of the dashboard layout into one holder with typed public fields,
 * so callers skip repeated id lookups. Either inflate overload inflates the layout and passes the
 * new root to bind, which finds each required child, checks that it exists and builds the holder.
 * bind can also be called alone on a root inflated elsewhere. All fields are set once in the
 * private constructor and never change.
 */
package com.lantenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantenex.app.R;
import com.lantenex.app.ui.common.GaugeView;
import com.lantenex.app.ui.common.MiniChartView;
import com.lantenex.app.ui.common.PowerFlowView;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * The top-level view of the tree, handed out by getRoot; bind casts to ScrollView, so the root
   * it receives must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View dischargeBar;

  @NonNull
  public final TextView efficiencyValue;

  @NonNull
  public final TextView energyValue;

  @NonNull
  public final TextView powerBarValue;

  @NonNull
  public final MiniChartView powerChart;

  @NonNull
  public final PowerFlowView powerFlowView;

  @NonNull
  public final TextView powerValue;

  @NonNull
  public final View regenBar;

  @NonNull
  public final MiniChartView socChart;

  @NonNull
  public final GaugeView socGauge;

  @NonNull
  public final TextView speedValue;

  private FragmentDashboardBinding(@NonNull ScrollView rootView, @NonNull View dischargeBar,
      @NonNull TextView efficiencyValue, @NonNull TextView energyValue,
      @NonNull TextView powerBarValue, @NonNull MiniChartView powerChart,
      @NonNull PowerFlowView powerFlowView, @NonNull TextView powerValue, @NonNull View regenBar,
      @NonNull MiniChartView socChart, @NonNull GaugeView socGauge, @NonNull TextView speedValue) {
    this.rootView = rootView;
    this.dischargeBar = dischargeBar;
    this.efficiencyValue = efficiencyValue;
    this.energyValue = energyValue;
    this.powerBarValue = powerBarValue;
    this.powerChart = powerChart;
    this.powerFlowView = powerFlowView;
    this.powerValue = powerValue;
    this.regenBar = regenBar;
    this.socChart = socChart;
    this.socGauge = socGauge;
    this.speedValue = speedValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: the parent still shapes the
    // root's layout parameters, but inflate then returns the root itself rather than the parent,
    // and the root is the view bind has to receive.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.dischargeBar;
      // findChildViewById is generic, so its result is cast to the declared type on assignment; a
      // view with this id but another type throws ClassCastException instead of breaking out.
      View dischargeBar = ViewBindings.findChildViewById(rootView, id);
      if (dischargeBar == null) {
        break missingId;
      }

      id = R.id.efficiencyValue;
      TextView efficiencyValue = ViewBindings.findChildViewById(rootView, id);
      if (efficiencyValue == null) {
        break missingId;
      }

      id = R.id.energyValue;
      TextView energyValue = ViewBindings.findChildViewById(rootView, id);
      if (energyValue == null) {
        break missingId;
      }

      id = R.id.powerBarValue;
      TextView powerBarValue = ViewBindings.findChildViewById(rootView, id);
      if (powerBarValue == null) {
        break missingId;
      }

      id = R.id.powerChart;
      MiniChartView powerChart = ViewBindings.findChildViewById(rootView, id);
      if (powerChart == null) {
        break missingId;
      }

      id = R.id.powerFlowView;
      PowerFlowView powerFlowView = ViewBindings.findChildViewById(rootView, id);
      if (powerFlowView == null) {
        break missingId;
      }

      id = R.id.powerValue;
      TextView powerValue = ViewBindings.findChildViewById(rootView, id);
      if (powerValue == null) {
        break missingId;
      }

      id = R.id.regenBar;
      View regenBar = ViewBindings.findChildViewById(rootView, id);
      if (regenBar == null) {
        break missingId;
      }

      id = R.id.socChart;
      MiniChartView socChart = ViewBindings.findChildViewById(rootView, id);
      if (socChart == null) {
        break missingId;
      }

      id = R.id.socGauge;
      GaugeView socGauge = ViewBindings.findChildViewById(rootView, id);
      if (socGauge == null) {
        break missingId;
      }

      id = R.id.speedValue;
      TextView speedValue = ViewBindings.findChildViewById(rootView, id);
      if (speedValue == null) {
        break missingId;
      }

      // Reached only after all eleven lookups found a view.
      return new FragmentDashboardBinding((ScrollView) rootView, dischargeBar, efficiencyValue,
          energyValue, powerBarValue, powerChart, powerFlowView, powerValue, regenBar, socChart,
          socGauge, speedValue);
    }
    // getResourceName gives the id in package:id/name form, so a missing speedValue yields a
    // message ending in id/speedValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
