/*
 * Gathers the fourteen child views of the drive layout into one holder with typed public fields:
 * one chart, two gauges and eleven text views. Either inflate overload inflates the layout and
 * passes the new root to bind. bind looks each child up in a fixed order, stops at the first
 * missing one and otherwise builds the holder through the private constructor. Fields are final,
 * so a holder stays tied to the one tree it was built from.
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

public final class FragmentDriveBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same object bind received, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MiniChartView chartEfficiency;

  @NonNull
  public final GaugeView gaugeFrontMotor;

  @NonNull
  public final GaugeView gaugeRearMotor;

  @NonNull
  public final TextView tvEfficiency;

  @NonNull
  public final TextView tvFrontInverterTemp;

  @NonNull
  public final TextView tvFrontStatorTemp;

  @NonNull
  public final TextView tvFrontTorque;

  @NonNull
  public final TextView tvOdometer;

  @NonNull
  public final TextView tvRearInverterTemp;

  @NonNull
  public final TextView tvRearStatorTemp;

  @NonNull
  public final TextView tvRearTorque;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvSpeedUnit;

  @NonNull
  public final TextView tvTotalPower;

  private FragmentDriveBinding(@NonNull ScrollView rootView,
      @NonNull MiniChartView chartEfficiency, @NonNull GaugeView gaugeFrontMotor,
      @NonNull GaugeView gaugeRearMotor, @NonNull TextView tvEfficiency,
      @NonNull TextView tvFrontInverterTemp, @NonNull TextView tvFrontStatorTemp,
      @NonNull TextView tvFrontTorque, @NonNull TextView tvOdometer,
      @NonNull TextView tvRearInverterTemp, @NonNull TextView tvRearStatorTemp,
      @NonNull TextView tvRearTorque, @NonNull TextView tvSpeed, @NonNull TextView tvSpeedUnit,
      @NonNull TextView tvTotalPower) {
    this.rootView = rootView;
    this.chartEfficiency = chartEfficiency;
    this.gaugeFrontMotor = gaugeFrontMotor;
    this.gaugeRearMotor = gaugeRearMotor;
    this.tvEfficiency = tvEfficiency;
    this.tvFrontInverterTemp = tvFrontInverterTemp;
    this.tvFrontStatorTemp = tvFrontStatorTemp;
    this.tvFrontTorque = tvFrontTorque;
    this.tvOdometer = tvOdometer;
    this.tvRearInverterTemp = tvRearInverterTemp;
    this.tvRearStatorTemp = tvRearStatorTemp;
    this.tvRearTorque = tvRearTorque;
    this.tvSpeed = tvSpeed;
    this.tvSpeedUnit = tvSpeedUnit;
    this.tvTotalPower = tvTotalPower;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriveBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no container layout parameters; the caller must add getRoot to a
    // parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; passing false keeps inflate returning the
    // layout's own root, not the parent, and that root is what bind must search.
    View root = inflater.inflate(R.layout.fragment_drive, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails on this call, so callers that attach must
      // pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriveBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to the error below.
    int id;
    // The labelled block lets any failed lookup skip the constructor call and land on the throw,
    // with id naming that lookup.
    missingId: {
      // Lookups run in field order, so when several views are missing the message names the first
      // of them in this sequence, here chartEfficiency before the rest.
      id = R.id.chartEfficiency;
      // The generic lookup casts to MiniChartView on assignment, so a view with this id but
      // another class fails with ClassCastException, not with the missing-view error.
      MiniChartView chartEfficiency = ViewBindings.findChildViewById(rootView, id);
      if (chartEfficiency == null) {
        break missingId;
      }

      id = R.id.gaugeFrontMotor;
      GaugeView gaugeFrontMotor = ViewBindings.findChildViewById(rootView, id);
      if (gaugeFrontMotor == null) {
        break missingId;
      }

      id = R.id.gaugeRearMotor;
      GaugeView gaugeRearMotor = ViewBindings.findChildViewById(rootView, id);
      if (gaugeRearMotor == null) {
        break missingId;
      }

      id = R.id.tvEfficiency;
      TextView tvEfficiency = ViewBindings.findChildViewById(rootView, id);
      if (tvEfficiency == null) {
        break missingId;
      }

      id = R.id.tvFrontInverterTemp;
      TextView tvFrontInverterTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvFrontInverterTemp == null) {
        break missingId;
      }

      id = R.id.tvFrontStatorTemp;
      TextView tvFrontStatorTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvFrontStatorTemp == null) {
        break missingId;
      }

      id = R.id.tvFrontTorque;
      TextView tvFrontTorque = ViewBindings.findChildViewById(rootView, id);
      if (tvFrontTorque == null) {
        break missingId;
      }

      id = R.id.tvOdometer;
      TextView tvOdometer = ViewBindings.findChildViewById(rootView, id);
      if (tvOdometer == null) {
        break missingId;
      }

      id = R.id.tvRearInverterTemp;
      TextView tvRearInverterTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvRearInverterTemp == null) {
        break missingId;
      }

      id = R.id.tvRearStatorTemp;
      TextView tvRearStatorTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvRearStatorTemp == null) {
        break missingId;
      }

      id = R.id.tvRearTorque;
      TextView tvRearTorque = ViewBindings.findChildViewById(rootView, id);
      if (tvRearTorque == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeedUnit;
      TextView tvSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedUnit == null) {
        break missingId;
      }

      id = R.id.tvTotalPower;
      TextView tvTotalPower = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPower == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view; the cast of rootView fails unless
      // the root is a ScrollView.
      return new FragmentDriveBinding((ScrollView) rootView, chartEfficiency, gaugeFrontMotor,
          gaugeRearMotor, tvEfficiency, tvFrontInverterTemp, tvFrontStatorTemp, tvFrontTorque,
          tvOdometer, tvRearInverterTemp, tvRearStatorTemp, tvRearTorque, tvSpeed, tvSpeedUnit,
          tvTotalPower);
    }
    // getResourceName renders the failed id as package:id/name, so a layout lacking tvSpeedUnit
    // produces a message ending in id/tvSpeedUnit.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although nothing was dereferenced, so callers see the
    // missing view at bind time instead of a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
