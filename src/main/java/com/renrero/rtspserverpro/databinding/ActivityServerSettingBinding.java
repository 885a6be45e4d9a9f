/*
 * Binds the activity_server_setting layout's three EditText children, with ids
 * input_RTSP_password, input_RTSP_port and input_RTSP_userid, to typed fields. inflate builds the
 * tree and hands its root to bind. bind looks up each child and either constructs the binding or
 * throws naming the first child it could not find. The root has to be a LinearLayout.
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

import com.renrero.rtspserverpro.R;

/**
 * Every instance is made in bind after all three lookups succeed.
 */
public final class ActivityServerSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputRTSPPassword;

  @NonNull
  public final EditText inputRTSPPort;

  @NonNull
  public final EditText inputRTSPUserid;

  private ActivityServerSettingBinding(@NonNull LinearLayout rootView,
      @NonNull EditText inputRTSPPassword, @NonNull EditText inputRTSPPort,
      @NonNull EditText inputRTSPUserid) {
    this.rootView = rootView;
    this.inputRTSPPassword = inputRTSPPassword;
    this.inputRTSPPort = inputRTSPPort;
    this.inputRTSPUserid = inputRTSPUserid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent layout parameters; the caller attaches getRoot()
    // where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, so attachToParent true
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_server_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerSettingBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Lookups run password, port, user id, so when several are absent the error names the first of
    // these.
    missingId: {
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

      // A root that is not a LinearLayout throws ClassCastException here, after all lookups pass.
      return new ActivityServerSettingBinding((LinearLayout) rootView, inputRTSPPassword,
          inputRTSPPort, inputRTSPUserid);
    }
    // If only input_RTSP_port is missing, the password lookup succeeds and the message names
    // input_RTSP_port.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
