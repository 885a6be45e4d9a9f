/*
 * Binds the activity_misc_setting layout, with its four SwitchMaterial toggles and two EditText
 * inputs, to typed fields. inflate creates the tree and passes its root to bind. bind finds each
 * child by id and builds the object through the private constructor, or throws if a child is
 * absent. The root must be a LinearLayout. The fields are only as current as the view tree they
 * were taken from.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrero.rtspserverpro.R;

/**
 * Only bind creates instances, so each public field was non-null when the object was built.
 */
public final class ActivityMiscSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial cboxEchoCanceller;

  @NonNull
  public final SwitchMaterial cboxEnableAudio;

  @NonNull
  public final SwitchMaterial cboxNoWatermark;

  @NonNull
  public final SwitchMaterial cboxNoseSuppressor;

  @NonNull
  public final EditText inputNumMinsSaveBmap;

  @NonNull
  public final EditText inputNumVideosToSave;

  /**
   * Assigns without checking; bind has already confirmed every argument is non-null.
   */
  private ActivityMiscSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial cboxEchoCanceller, @NonNull SwitchMaterial cboxEnableAudio,
      @NonNull SwitchMaterial cboxNoWatermark, @NonNull SwitchMaterial cboxNoseSuppressor,
      @NonNull EditText inputNumMinsSaveBmap, @NonNull EditText inputNumVideosToSave) {
    this.rootView = rootView;
    this.cboxEchoCanceller = cboxEchoCanceller;
    this.cboxEnableAudio = cboxEnableAudio;
    this.cboxNoWatermark = cboxNoWatermark;
    this.cboxNoseSuppressor = cboxNoseSuppressor;
    this.inputNumMinsSaveBmap = inputNumMinsSaveBmap;
    this.inputNumVideosToSave = inputNumVideosToSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMiscSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root stays detached, so the caller must put getRoot() into a
    // window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMiscSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag stops the inflater from attaching; parent, when given, only supplies layout
    // parameters. The addView below does the attaching, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_misc_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMiscSettingBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // The six lookups run in field order: switches first, then the two EditText inputs.
    missingId: {
      id = R.id.cbox_echo_canceller;
      SwitchMaterial cboxEchoCanceller = ViewBindings.findChildViewById(rootView, id);
      if (cboxEchoCanceller == null) {
        break missingId;
      }

      id = R.id.cbox_enable_audio;
      SwitchMaterial cboxEnableAudio = ViewBindings.findChildViewById(rootView, id);
      if (cboxEnableAudio == null) {
        break missingId;
      }

      id = R.id.cbox_no_watermark;
      SwitchMaterial cboxNoWatermark = ViewBindings.findChildViewById(rootView, id);
      if (cboxNoWatermark == null) {
        break missingId;
      }

      id = R.id.cbox_nose_suppressor;
      SwitchMaterial cboxNoseSuppressor = ViewBindings.findChildViewById(rootView, id);
      if (cboxNoseSuppressor == null) {
        break missingId;
      }

      id = R.id.input_num_mins_save_bmap;
      EditText inputNumMinsSaveBmap = ViewBindings.findChildViewById(rootView, id);
      if (inputNumMinsSaveBmap == null) {
        break missingId;
      }

      id = R.id.input_num_videos_to_save;
      EditText inputNumVideosToSave = ViewBindings.findChildViewById(rootView, id);
      if (inputNumVideosToSave == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check: a root of another type passes all six lookups and
      // then fails with ClassCastException.
      return new ActivityMiscSettingBinding((LinearLayout) rootView, cboxEchoCanceller,
          cboxEnableAudio, cboxNoWatermark, cboxNoseSuppressor, inputNumMinsSaveBmap,
          inputNumVideosToSave);
    }
    // id still names the lookup that failed. With cbox_no_watermark absent, the first two switches
    // are found and the message names cbox_no_watermark.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
