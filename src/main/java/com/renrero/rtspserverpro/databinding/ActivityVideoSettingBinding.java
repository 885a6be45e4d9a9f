/*
 * Binds the activity_video_setting layout to typed fields: two SwitchMaterial toggles, three
 * EditText inputs and three Spinner selectors. inflate creates the view tree and passes its root
 * to bind. bind finds each child by id in a fixed order and hands them to the private constructor,
 * or throws at the first missing one. The root must be a LinearLayout, and the fields stay tied to
 * the tree they were found in.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrero.rtspserverpro.R;

/**
 * Instances exist only after bind has found all eight children, so no public field starts out
 * null.
 */
public final class ActivityVideoSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial cboxEnableVideo;

  @NonNull
  public final SwitchMaterial cboxMirrorFrontCamera;

  @NonNull
  public final EditText inputBitRate;

  @NonNull
  public final EditText inputFrameRate;

  @NonNull
  public final EditText inputIframe;

  @NonNull
  public final Spinner spinnerEncoding;

  @NonNull
  public final Spinner spinnerProfile;

  @NonNull
  public final Spinner spinnerQuality;

  /**
   * Plain assignment; the null checks are done in bind.
   */
  private ActivityVideoSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial cboxEnableVideo, @NonNull SwitchMaterial cboxMirrorFrontCamera,
      @NonNull EditText inputBitRate, @NonNull EditText inputFrameRate,
      @NonNull EditText inputIframe, @NonNull Spinner spinnerEncoding,
      @NonNull Spinner spinnerProfile, @NonNull Spinner spinnerQuality) {
    this.rootView = rootView;
    this.cboxEnableVideo = cboxEnableVideo;
    this.cboxMirrorFrontCamera = cboxMirrorFrontCamera;
    this.inputBitRate = inputBitRate;
    this.inputFrameRate = inputFrameRate;
    this.inputIframe = inputIframe;
    this.spinnerEncoding = spinnerEncoding;
    this.spinnerProfile = spinnerProfile;
    this.spinnerQuality = spinnerQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached anywhere and the caller must add
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only shapes layout parameters, and the addView
    // below attaches it, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSettingBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Order matters for the error: switches, then EditText inputs, then spinners.
    missingId: {
      id = R.id.cbox_enable_video;
      SwitchMaterial cboxEnableVideo = ViewBindings.findChildViewById(rootView, id);
      if (cboxEnableVideo == null) {
        break missingId;
      }

      id = R.id.cbox_mirror_front_camera;
      SwitchMaterial cboxMirrorFrontCamera = ViewBindings.findChildViewById(rootView, id);
      if (cboxMirrorFrontCamera == null) {
        break missingId;
      }

      id = R.id.input_bit_rate;
      EditText inputBitRate = ViewBindings.findChildViewById(rootView, id);
      if (inputBitRate == null) {
        break missingId;
      }

      id = R.id.input_frame_rate;
      EditText inputFrameRate = ViewBindings.findChildViewById(rootView, id);
      if (inputFrameRate == null) {
        break missingId;
      }

      id = R.id.input_iframe;
      EditText inputIframe = ViewBindings.findChildViewById(rootView, id);
      if (inputIframe == null) {
        break missingId;
      }

      id = R.id.spinner_encoding;
      Spinner spinnerEncoding = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEncoding == null) {
        break missingId;
      }

      id = R.id.spinner_profile;
      Spinner spinnerProfile = ViewBindings.findChildViewById(rootView, id);
      if (spinnerProfile == null) {
        break missingId;
      }

      id = R.id.spinner_quality;
      Spinner spinnerQuality = ViewBindings.findChildViewById(rootView, id);
      if (spinnerQuality == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; any other root type throws ClassCastException here
      // even with all children present.
      return new ActivityVideoSettingBinding((LinearLayout) rootView, cboxEnableVideo,
          cboxMirrorFrontCamera, inputBitRate, inputFrameRate, inputIframe, spinnerEncoding,
          spinnerProfile, spinnerQuality);
    }
    // Only the first gap is reported. If spinner_encoding and spinner_quality are both absent, the
    // five earlier lookups succeed, the break happens at spinner_encoding, and spinner_quality is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
