/*
 * Gathers the settings layout's spinner, Material switch and text view into one holder with typed
 * fields, built by bind after either inflate overload inflates the layout; bind throws on the
 * first of the three it cannot find.
 */
package com.lantenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lantenex.app.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner spinnerVehicleProfile;

  @NonNull
  public final SwitchMaterial switchUnits;

  @NonNull
  public final TextView tvAppVersion;

  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Spinner spinnerVehicleProfile, @NonNull SwitchMaterial switchUnits,
      @NonNull TextView tvAppVersion) {
    this.rootView = rootView;
    this.spinnerVehicleProfile = spinnerVehicleProfile;
    this.switchUnits = switchUnits;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than the parent, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.spinnerVehicleProfile;
      // Each assignment casts the lookup result, so a view with this id of another type raises
      // ClassCastException rather than the missing-view error.
      Spinner spinnerVehicleProfile = ViewBindings.findChildViewById(rootView, id);
      if (spinnerVehicleProfile == null) {
        break missingId;
      }

      id = R.id.switchUnits;
      SwitchMaterial switchUnits = ViewBindings.findChildViewById(rootView, id);
      if (switchUnits == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      // Runs only when all three views exist; rootView must be a ScrollView for the cast.
      return new FragmentSettingsBinding((ScrollView) rootView, spinnerVehicleProfile, switchUnits,
          tvAppVersion);
    }
    // id still holds the failed lookup, so without switchUnits the message ends in id/switchUnits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
