/*
 * Binds the activity_splash layout: one instance holds final references to its root
 * ConstraintLayout and eight required child views, which are three TextViews, one ImageView and
 * four plain Views. A caller inflates through inflate or hands an existing root to bind. Either
 * way, bind does the lookups once and fails fast with an exception naming the first view it cannot
 * find.
 */
package com.lantenex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantenex.app.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View arcLineBottom;

  @NonNull
  public final View arcLineTop;

  @NonNull
  public final View logoGlow;

  @NonNull
  public final View scanPulse;

  @NonNull
  public final TextView splashAppName;

  @NonNull
  public final TextView splashBranding;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final TextView splashTagline;

  /**
   * All nine references are assigned once and never change; only bind calls this constructor.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull View arcLineBottom,
      @NonNull View arcLineTop, @NonNull View logoGlow, @NonNull View scanPulse,
      @NonNull TextView splashAppName, @NonNull TextView splashBranding,
      @NonNull ImageView splashLogo, @NonNull TextView splashTagline) {
    this.rootView = rootView;
    this.arcLineBottom = arcLineBottom;
    this.arcLineTop = arcLineTop;
    this.logoGlow = logoGlow;
    this.scanPulse = scanPulse;
    this.splashAppName = splashAppName;
    this.splashBranding = splashBranding;
    this.splashLogo = splashLogo;
    this.splashTagline = splashTagline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the result is detached, and its root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true. Adding to parent then happens
    // separately, and bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, arcLineBottom first, and id is reassigned before each one
    // so that, on a break, it names the view that failed.
    missingId: {
      id = R.id.arcLineBottom;
      View arcLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (arcLineBottom == null) {
        break missingId;
      }

      id = R.id.arcLineTop;
      View arcLineTop = ViewBindings.findChildViewById(rootView, id);
      if (arcLineTop == null) {
        break missingId;
      }

      id = R.id.logoGlow;
      View logoGlow = ViewBindings.findChildViewById(rootView, id);
      if (logoGlow == null) {
        break missingId;
      }

      id = R.id.scanPulse;
      View scanPulse = ViewBindings.findChildViewById(rootView, id);
      if (scanPulse == null) {
        break missingId;
      }

      id = R.id.splashAppName;
      TextView splashAppName = ViewBindings.findChildViewById(rootView, id);
      if (splashAppName == null) {
        break missingId;
      }

      id = R.id.splashBranding;
      TextView splashBranding = ViewBindings.findChildViewById(rootView, id);
      if (splashBranding == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      // findChildViewById returns whatever type the variable expects. If the view under splashLogo
      // is not an ImageView, a ClassCastException is thrown here instead of reaching the null
      // branch.
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.splashTagline;
      TextView splashTagline = ViewBindings.findChildViewById(rootView, id);
      if (splashTagline == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, arcLineBottom, arcLineTop,
          logoGlow, scanPulse, splashAppName, splashBranding, splashLogo, splashTagline);
    }
    // Reached only through a break, so id is always the first missing view; it is resolved to its
    // package:type/entry name for the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
