/*
 * Binds the main settings screen's layout under a RelativeLayout root. It covers buttons, Material
 * switches, text inputs for stream and server values, radio buttons for codec and resolution, and
 * the two radio groups. Both inflate overloads end in bind, which resolves twenty-three children
 * in a fixed order and throws on the first absent one, so a returned binding has every field set.
 * The binding only holds references. Reading, parsing and checking the values those views carry is
 * left to callers.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrero.rtspserverpro.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final Button btnOpenServer;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final Button btnWebServer;

  /**
   * A SwitchMaterial, although named cbox. Its state is read and set through CompoundButton's
   * isChecked and setChecked.
   */
  @NonNull
  public final SwitchMaterial cboxEnableAudio;

  @NonNull
  public final SwitchMaterial cboxEnableVideo;

  @NonNull
  public final SwitchMaterial cboxMirrorFrontCamera;

  @NonNull
  public final SwitchMaterial cboxNoWatermark;

  @NonNull
  public final SwitchMaterial cboxWidgetLandscape;

  /**
   * bind looks up h264 and h265 apart from radioGroupEncoding, so each button needs its own ID in
   * the layout.
   */
  @NonNull
  public final RadioButton h264;

  @NonNull
  public final RadioButton h265;

  /**
   * Holds raw text only, since nothing here parses it. A caller must convert and range-check
   * numeric entries such as the frame rate, video count or port itself.
   */
  @NonNull
  public final EditText inputFrameRate;

  @NonNull
  public final EditText inputNumVideosToSave;

  @NonNull
  public final EditText inputRTSPPassword;

  @NonNull
  public final EditText inputRTSPPort;

  @NonNull
  public final EditText inputRTSPUserid;

  /**
   * Like the other p-prefixed buttons, this gets no checked state from the binding, so its initial
   * selection comes from the layout.
   */
  @NonNull
  public final RadioButton p1080p;

  @NonNull
  public final RadioButton p1440p;

  @NonNull
  public final RadioButton p2160p;

  @NonNull
  public final RadioButton p480p;

  @NonNull
  public final RadioButton p720p;

  @NonNull
  public final RadioGroup radioGroupEncoding;

  @NonNull
  public final RadioGroup radioGroupQuality;

  /**
   * Private; bind is its only caller and passes the views in the same order it looks them up.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomToolbar, @NonNull Button btnOpenServer,
      @NonNull Button btnPurchase, @NonNull Button btnWebServer,
      @NonNull SwitchMaterial cboxEnableAudio, @NonNull SwitchMaterial cboxEnableVideo,
      @NonNull SwitchMaterial cboxMirrorFrontCamera, @NonNull SwitchMaterial cboxNoWatermark,
      @NonNull SwitchMaterial cboxWidgetLandscape, @NonNull RadioButton h264,
      @NonNull RadioButton h265, @NonNull EditText inputFrameRate,
      @NonNull EditText inputNumVideosToSave, @NonNull EditText inputRTSPPassword,
      @NonNull EditText inputRTSPPort, @NonNull EditText inputRTSPUserid,
      @NonNull RadioButton p1080p, @NonNull RadioButton p1440p, @NonNull RadioButton p2160p,
      @NonNull RadioButton p480p, @NonNull RadioButton p720p,
      @NonNull RadioGroup radioGroupEncoding, @NonNull RadioGroup radioGroupQuality) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.btnOpenServer = btnOpenServer;
    this.btnPurchase = btnPurchase;
    this.btnWebServer = btnWebServer;
    this.cboxEnableAudio = cboxEnableAudio;
    this.cboxEnableVideo = cboxEnableVideo;
    this.cboxMirrorFrontCamera = cboxMirrorFrontCamera;
    this.cboxNoWatermark = cboxNoWatermark;
    this.cboxWidgetLandscape = cboxWidgetLandscape;
    this.h264 = h264;
    this.h265 = h265;
    this.inputFrameRate = inputFrameRate;
    this.inputNumVideosToSave = inputNumVideosToSave;
    this.inputRTSPPassword = inputRTSPPassword;
    this.inputRTSPPort = inputRTSPPort;
    this.inputRTSPUserid = inputRTSPUserid;
    this.p1080p = p1080p;
    this.p1440p = p1440p;
    this.p2160p = p2160p;
    this.p480p = p480p;
    this.p720p = p720p;
    this.radioGroupEncoding = radioGroupEncoding;
    this.radioGroupQuality = radioGroupQuality;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows ViewBinding's View return type to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives the root no parent layout parameters and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is a separate step below, so the
    // root is added at most once.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The order of these blocks decides which ID is reported when several views are missing.
      // Reordering them changes the error message but not whether bind succeeds.
      id = R.id.bottom_toolbar;
      LinearLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.btn_open_server;
      Button btnOpenServer = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenServer == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      Button btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btn_web_server;
      Button btnWebServer = ViewBindings.findChildViewById(rootView, id);
      if (btnWebServer == null) {
        break missingId;
      }

      id = R.id.cbox_enable_audio;
      SwitchMaterial cboxEnableAudio = ViewBindings.findChildViewById(rootView, id);
      if (cboxEnableAudio == null) {
        break missingId;
      }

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

      id = R.id.cbox_no_watermark;
      SwitchMaterial cboxNoWatermark = ViewBindings.findChildViewById(rootView, id);
      if (cboxNoWatermark == null) {
        break missingId;
      }

      id = R.id.cbox_widget_landscape;
      SwitchMaterial cboxWidgetLandscape = ViewBindings.findChildViewById(rootView, id);
      if (cboxWidgetLandscape == null) {
        break missingId;
      }

      id = R.id.h264;
      RadioButton h264 = ViewBindings.findChildViewById(rootView, id);
      if (h264 == null) {
        break missingId;
      }

      id = R.id.h265;
      RadioButton h265 = ViewBindings.findChildViewById(rootView, id);
      if (h265 == null) {
        break missingId;
      }

      id = R.id.input_frame_rate;
      EditText inputFrameRate = ViewBindings.findChildViewById(rootView, id);
      if (inputFrameRate == null) {
        break missingId;
      }

      id = R.id.input_num_videos_to_save;
      EditText inputNumVideosToSave = ViewBindings.findChildViewById(rootView, id);
      if (inputNumVideosToSave == null) {
        break missingId;
      }

      id = R.id.input_RTSP_password;
      EditText inputRTSPPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputRTSPPassword == null) {
        break missingId;
      }

      id = R.id.input_RTSP_port;
      EditText inputRTSPPort = ViewBindings.findChildViewById(rootView, id);
      if (inputRTSPPort == null) {
        break missingId;
      }

      id = R.id.input_RTSP_userid;
      EditText inputRTSPUserid = ViewBindings.findChildViewById(rootView, id);
      if (inputRTSPUserid == null) {
        break missingId;
      }

      id = R.id.p1080p;
      RadioButton p1080p = ViewBindings.findChildViewById(rootView, id);
      if (p1080p == null) {
        break missingId;
      }

      id = R.id.p1440p;
      RadioButton p1440p = ViewBindings.findChildViewById(rootView, id);
      if (p1440p == null) {
        break missingId;
      }

      id = R.id.p2160p;
      RadioButton p2160p = ViewBindings.findChildViewById(rootView, id);
      if (p2160p == null) {
        break missingId;
      }

      id = R.id.p480p;
      RadioButton p480p = ViewBindings.findChildViewById(rootView, id);
      if (p480p == null) {
        break missingId;
      }

      id = R.id.p720p;
      RadioButton p720p = ViewBindings.findChildViewById(rootView, id);
      if (p720p == null) {
        break missingId;
      }

      id = R.id.radioGroupEncoding;
      RadioGroup radioGroupEncoding = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupEncoding == null) {
        break missingId;
      }

      id = R.id.radioGroupQuality;
      RadioGroup radioGroupQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupQuality == null) {
        break missingId;
      }

      // The root is cast only after all twenty-three lookups pass. A root that is not a
      // RelativeLayout then throws ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, bottomToolbar, btnOpenServer,
          btnPurchase, btnWebServer, cboxEnableAudio, cboxEnableVideo, cboxMirrorFrontCamera,
          cboxNoWatermark, cboxWidgetLandscape, h264, h265, inputFrameRate, inputNumVideosToSave,
          inputRTSPPassword, inputRTSPPort, inputRTSPUserid, p1080p, p1440p, p2160p, p480p, p720p,
          radioGroupEncoding, radioGroupQuality);
    }
    // Example: if input_RTSP_port is missing, the fourteen lookups before it succeed, the break
    // leaves id at R.id.input_RTSP_port, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
