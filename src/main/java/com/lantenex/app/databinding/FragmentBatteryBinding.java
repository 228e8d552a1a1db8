/*
 * Collects the fourteen required children of the fragment_battery layout, whose root is a
 * ScrollView, into one object of final fields. Three of them are typed as the app's own view
 * classes CellGridView, MiniChartView and TemperatureBarView, and the other eleven as TextView.
 * The path is inflate and then bind, or bind alone on an existing root. bind searches the children
 * one after another and returns a complete binding, or throws on the first absent id.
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
import com.lantenex.app.ui.common.CellGridView;
import com.lantenex.app.ui.common.MiniChartView;
import com.lantenex.app.ui.common.TemperatureBarView;

public final class FragmentBatteryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as the custom class, so callers reach its own methods without casting; bind enforces
   * that type when it assigns the lookup result.
   */
  @NonNull
  public final CellGridView cellGridView;

  @NonNull
  public final MiniChartView histogramView;

  @NonNull
  public final TemperatureBarView tempBarView;

  @NonNull
  public final TextView tvCapacity;

  @NonNull
  public final TextView tvCellAvg;

  @NonNull
  public final TextView tvCellDelta;

  @NonNull
  public final TextView tvCellMax;

  @NonNull
  public final TextView tvCellMin;

  @NonNull
  public final TextView tvNominalCapacity;

  @NonNull
  public final TextView tvPackCurrent;

  @NonNull
  public final TextView tvPackPower;

  @NonNull
  public final TextView tvPackVoltage;

  @NonNull
  public final TextView tvSoc;

  @NonNull
  public final TextView tvSoh;

  /**
   * Takes fourteen child views plus the root, in the order bind passes them. A swapped argument of
   * the same type, such as two TextViews, would still compile and bind the wrong field, so the
   * order must match the parameter list.
   */
  private FragmentBatteryBinding(@NonNull ScrollView rootView, @NonNull CellGridView cellGridView,
      @NonNull MiniChartView histogramView, @NonNull TemperatureBarView tempBarView,
      @NonNull TextView tvCapacity, @NonNull TextView tvCellAvg, @NonNull TextView tvCellDelta,
      @NonNull TextView tvCellMax, @NonNull TextView tvCellMin,
      @NonNull TextView tvNominalCapacity, @NonNull TextView tvPackCurrent,
      @NonNull TextView tvPackPower, @NonNull TextView tvPackVoltage, @NonNull TextView tvSoc,
      @NonNull TextView tvSoh) {
    this.rootView = rootView;
    this.cellGridView = cellGridView;
    this.histogramView = histogramView;
    this.tempBarView = tempBarView;
    this.tvCapacity = tvCapacity;
    this.tvCellAvg = tvCellAvg;
    this.tvCellDelta = tvCellDelta;
    this.tvCellMax = tvCellMax;
    this.tvCellMin = tvCellMin;
    this.tvNominalCapacity = tvNominalCapacity;
    this.tvPackCurrent = tvPackCurrent;
    this.tvPackPower = tvPackPower;
    this.tvPackVoltage = tvPackVoltage;
    this.tvSoc = tvSoc;
    this.tvSoh = tvSoh;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so inflate returns the ScrollView itself rather than parent,
    // and that is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_battery, parent, false);
    // When true, parent must be non-null; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every null check share one throw. Breaking out skips the return, and
    // id still holds the id just searched.
    missingId: {
      id = R.id.cellGridView;
      CellGridView cellGridView = ViewBindings.findChildViewById(rootView, id);
      if (cellGridView == null) {
        break missingId;
      }

      id = R.id.histogramView;
      // histogramView is a MiniChartView. If the view found under that id is a different class,
      // the implicit cast throws ClassCastException rather than reaching the null check.
      MiniChartView histogramView = ViewBindings.findChildViewById(rootView, id);
      if (histogramView == null) {
        break missingId;
      }

      id = R.id.tempBarView;
      TemperatureBarView tempBarView = ViewBindings.findChildViewById(rootView, id);
      if (tempBarView == null) {
        break missingId;
      }

      id = R.id.tvCapacity;
      TextView tvCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvCapacity == null) {
        break missingId;
      }

      id = R.id.tvCellAvg;
      TextView tvCellAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvCellAvg == null) {
        break missingId;
      }

      id = R.id.tvCellDelta;
      TextView tvCellDelta = ViewBindings.findChildViewById(rootView, id);
      if (tvCellDelta == null) {
        break missingId;
      }

      id = R.id.tvCellMax;
      TextView tvCellMax = ViewBindings.findChildViewById(rootView, id);
      if (tvCellMax == null) {
        break missingId;
      }

      id = R.id.tvCellMin;
      TextView tvCellMin = ViewBindings.findChildViewById(rootView, id);
      if (tvCellMin == null) {
        break missingId;
      }

      id = R.id.tvNominalCapacity;
      TextView tvNominalCapacity = ViewBindings.findChildViewById(rootView, id);
      if (tvNominalCapacity == null) {
        break missingId;
      }

      id = R.id.tvPackCurrent;
      TextView tvPackCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvPackCurrent == null) {
        break missingId;
      }

      id = R.id.tvPackPower;
      TextView tvPackPower = ViewBindings.findChildViewById(rootView, id);
      if (tvPackPower == null) {
        break missingId;
      }

      id = R.id.tvPackVoltage;
      TextView tvPackVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvPackVoltage == null) {
        break missingId;
      }

      id = R.id.tvSoc;
      TextView tvSoc = ViewBindings.findChildViewById(rootView, id);
      if (tvSoc == null) {
        break missingId;
      }

      // This is the last lookup, and only when tvSoh is also found does control reach the
      // constructor below. For example, a layout missing only tvSoh fails after thirteen
      // successful searches.
      id = R.id.tvSoh;
      TextView tvSoh = ViewBindings.findChildViewById(rootView, id);
      if (tvSoh == null) {
        break missingId;
      }

      // The ScrollView cast fails with ClassCastException if bind is given some other root view.
      return new FragmentBatteryBinding((ScrollView) rootView, cellGridView, histogramView,
          tempBarView, tvCapacity, tvCellAvg, tvCellDelta, tvCellMax, tvCellMin, tvNominalCapacity,
          tvPackCurrent, tvPackPower, tvPackVoltage, tvSoc, tvSoh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from the previous line, so a failure points at
    // the exact missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
