/*
 * Binds the camera screen's layout to typed fields: a preview view, status and rate labels,
 * toolbar image buttons, and an exposure panel with a slider, close button and value label. Both
 * inflate overloads end in bind, which takes the root as one field and then looks up the fifteen
 * other required children in a fixed order. bind throws on the first child that is absent, so a
 * returned binding never holds nulls. A view whose class does not match its field type fails with
 * ClassCastException when it is assigned in bind. The root must be a RelativeLayout.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.pedro.rtplibrary.view.OpenGlView;
import com.renrero.rtspserverpro.R;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView. bind assigns the root here instead of looking it up, so
   * this field can never trigger the missing-ID error.
   */
  @NonNull
  public final RelativeLayout activityExampleRtmp;

  @NonNull
  public final TextView bitrateLabel;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final Button btnCloseExposure;

  @NonNull
  public final ImageView butExposure;

  @NonNull
  public final TextView fpslabel;

  @NonNull
  public final ImageView ivFlashlight;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivStartStop;

  @NonNull
  public final LinearLayout layoutExposure;

  /**
   * A Material Slider, not a SeekBar, so callers read and listen to it through Slider's value API.
   */
  @NonNull
  public final Slider seekBarExposure;

  /**
   * Typed as the library's OpenGlView. A different view class under this ID fails the assignment
   * in bind with ClassCastException.
   */
  @NonNull
  public final OpenGlView surfaceView;

  @NonNull
  public final ImageView switchCamera;

  @NonNull
  public final TextView tvExposureCompensation;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUrl;

  /**
   * Private; bind is the only caller, and it passes the root twice, once as rootView and once as
   * activityExampleRtmp.
   */
  private ActivityCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityExampleRtmp, @NonNull TextView bitrateLabel,
      @NonNull LinearLayout bottomToolbar, @NonNull Button btnCloseExposure,
      @NonNull ImageView butExposure, @NonNull TextView fpslabel, @NonNull ImageView ivFlashlight,
      @NonNull ImageView ivRecord, @NonNull ImageView ivStartStop,
      @NonNull LinearLayout layoutExposure, @NonNull Slider seekBarExposure,
      @NonNull OpenGlView surfaceView, @NonNull ImageView switchCamera,
      @NonNull TextView tvExposureCompensation, @NonNull TextView tvStatus,
      @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.activityExampleRtmp = activityExampleRtmp;
    this.bitrateLabel = bitrateLabel;
    this.bottomToolbar = bottomToolbar;
    this.btnCloseExposure = btnCloseExposure;
    this.butExposure = butExposure;
    this.fpslabel = fpslabel;
    this.ivFlashlight = ivFlashlight;
    this.ivRecord = ivRecord;
    this.ivStartStop = ivStartStop;
    this.layoutExposure = layoutExposure;
    this.seekBarExposure = seekBarExposure;
    this.surfaceView = surfaceView;
    this.switchCamera = switchCamera;
    this.tvExposureCompensation = tvExposureCompensation;
    this.tvStatus = tvStatus;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching happens below, so the root is
    // never added twice.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The root is taken without a lookup. This cast throws ClassCastException at once if the
      // root is not a RelativeLayout, before any child is searched.
      RelativeLayout activityExampleRtmp = (RelativeLayout) rootView;

      id = R.id.bitrateLabel;
      TextView bitrateLabel = ViewBindings.findChildViewById(rootView, id);
      if (bitrateLabel == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      LinearLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.btnCloseExposure;
      Button btnCloseExposure = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseExposure == null) {
        break missingId;
      }

      id = R.id.but_exposure;
      ImageView butExposure = ViewBindings.findChildViewById(rootView, id);
      if (butExposure == null) {
        break missingId;
      }

      id = R.id.fpslabel;
      TextView fpslabel = ViewBindings.findChildViewById(rootView, id);
      if (fpslabel == null) {
        break missingId;
      }

      id = R.id.iv_flashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_start_stop;
      ImageView ivStartStop = ViewBindings.findChildViewById(rootView, id);
      if (ivStartStop == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      LinearLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      id = R.id.seekBarExposure;
      Slider seekBarExposure = ViewBindings.findChildViewById(rootView, id);
      if (seekBarExposure == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      OpenGlView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      ImageView switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.tv_exposure_compensation;
      TextView tvExposureCompensation = ViewBindings.findChildViewById(rootView, id);
      if (tvExposureCompensation == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // The root cast here repeats the earlier one on the same object, so it cannot fail at this
      // point.
      return new ActivityCameraBinding((RelativeLayout) rootView, activityExampleRtmp,
          bitrateLabel, bottomToolbar, btnCloseExposure, butExposure, fpslabel, ivFlashlight,
          ivRecord, ivStartStop, layoutExposure, seekBarExposure, surfaceView, switchCamera,
          tvExposureCompensation, tvStatus, tvUrl);
    }
    // id keeps the last ID tried before the break. For example, if only tv_url is missing, all
    // fourteen earlier lookups succeed and the message carries tv_url's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
