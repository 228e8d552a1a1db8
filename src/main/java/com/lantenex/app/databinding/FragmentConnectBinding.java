/*
 * Binds the fragment_connect layout, rooted in a FrameLayout, to twelve required views: four
 * MaterialButtons, three TextViews, a RecyclerView, a ProgressBar, a TextInputLayout, an
 * AutoCompleteTextView and a ViewFlipper. Callers inflate through inflate, which passes the new
 * root to bind, or call bind on a root they already have. bind finds each view in turn and throws
 * at the first one absent; otherwise it returns one instance whose final fields cover all twelve.
 */
package com.lantenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lantenex.app.R;

public final class FragmentConnectBinding implements ViewBinding {
  /**
   * Exposed through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnGoDashboard;

  @NonNull
  public final MaterialButton btnRescan;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final TextView connectingDevice;

  @NonNull
  public final TextView connectingText;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final ProgressBar scanProgress;

  @NonNull
  public final TextView scanStatus;

  @NonNull
  public final TextInputLayout vehicleModelLayout;

  @NonNull
  public final AutoCompleteTextView vehicleModelSpinner;

  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Receives the root and twelve views in bind's order. Several share a type, such as the four
   * MaterialButtons, so only the argument order keeps each field pointing at the right view.
   */
  private FragmentConnectBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnGoDashboard, @NonNull MaterialButton btnRescan,
      @NonNull MaterialButton btnScan, @NonNull MaterialButton btnStart,
      @NonNull TextView connectingDevice, @NonNull TextView connectingText,
      @NonNull RecyclerView deviceList, @NonNull ProgressBar scanProgress,
      @NonNull TextView scanStatus, @NonNull TextInputLayout vehicleModelLayout,
      @NonNull AutoCompleteTextView vehicleModelSpinner, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.btnGoDashboard = btnGoDashboard;
    this.btnRescan = btnRescan;
    this.btnScan = btnScan;
    this.btnStart = btnStart;
    this.connectingDevice = connectingDevice;
    this.connectingText = connectingText;
    this.deviceList = deviceList;
    this.scanProgress = scanProgress;
    this.scanStatus = scanStatus;
    this.vehicleModelLayout = vehicleModelLayout;
    this.vehicleModelSpinner = vehicleModelSpinner;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so this returns the FrameLayout root that bind needs; parent, when
    // given, only informs layout params.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or this throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below follows one pattern: set id, search, break on null. Breaking leaves this
    // block with id naming the failed view. For example, id holds the btnScan id when
    // btnGoDashboard and btnRescan exist but btnScan does not, and nothing after it is searched.
    missingId: {
      id = R.id.btnGoDashboard;
      MaterialButton btnGoDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnGoDashboard == null) {
        break missingId;
      }

      id = R.id.btnRescan;
      MaterialButton btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.btnScan;
      MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnStart;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.connectingDevice;
      TextView connectingDevice = ViewBindings.findChildViewById(rootView, id);
      if (connectingDevice == null) {
        break missingId;
      }

      id = R.id.connectingText;
      TextView connectingText = ViewBindings.findChildViewById(rootView, id);
      if (connectingText == null) {
        break missingId;
      }

      id = R.id.deviceList;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.scanProgress;
      ProgressBar scanProgress = ViewBindings.findChildViewById(rootView, id);
      if (scanProgress == null) {
        break missingId;
      }

      id = R.id.scanStatus;
      TextView scanStatus = ViewBindings.findChildViewById(rootView, id);
      if (scanStatus == null) {
        break missingId;
      }

      id = R.id.vehicleModelLayout;
      TextInputLayout vehicleModelLayout = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModelLayout == null) {
        break missingId;
      }

      id = R.id.vehicleModelSpinner;
      // If the view under this id is not an AutoCompleteTextView, the generic return is cast on
      // assignment and throws ClassCastException instead of breaking.
      AutoCompleteTextView vehicleModelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (vehicleModelSpinner == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      // viewFlipper is searched last, so a layout missing it fails only after the other eleven
      // were found.
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException for any other root class.
      return new FragmentConnectBinding((FrameLayout) rootView, btnGoDashboard, btnRescan, btnScan,
          btnStart, connectingDevice, connectingText, deviceList, scanProgress, scanStatus,
          vehicleModelLayout, vehicleModelSpinner, viewFlipper);
    }
    // getResourceName reports the id in package:type/entry form; it runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
