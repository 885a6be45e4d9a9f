/*
 * Binds the activity_web_server layout to typed fields: three EditText inputs and one TextView,
 * tv_server_url. inflate builds the tree and hands the root to bind. bind looks up each child by
 * id and passes them to the private constructor, or throws naming the first absent one. The root
 * must be a LinearLayout.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrero.rtspserverpro.R;

/**
 * Created only by bind, after every lookup has returned a view.
 */
public final class ActivityWebServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputPort;

  @NonNull
  public final EditText inputUserid;

  /**
   * Typed as a TextView rather than an EditText, unlike the three input fields.
   */
  @NonNull
  public final TextView tvServerUrl;

  private ActivityWebServerBinding(@NonNull LinearLayout rootView, @NonNull EditText inputPassword,
      @NonNull EditText inputPort, @NonNull EditText inputUserid, @NonNull TextView tvServerUrl) {
    this.rootView = rootView;
    this.inputPassword = inputPassword;
    this.inputPort = inputPort;
    this.inputUserid = inputUserid;
    this.tvServerUrl = tvServerUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent layout parameters; the caller must attach getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebServerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Lookups run password, port, user id, then tv_server_url; the first absent id in that order
    // is the one reported.
    missingId: {
      id = R.id.input_password;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_port;
      EditText inputPort = ViewBindings.findChildViewById(rootView, id);
      if (inputPort == null) {
        break missingId;
      }

      id = R.id.input_userid;
      EditText inputUserid = ViewBindings.findChildViewById(rootView, id);
      if (inputUserid == null) {
        break missingId;
      }

      id = R.id.tv_server_url;
      TextView tvServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvServerUrl == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here after the
      // lookups pass.
      return new ActivityWebServerBinding((LinearLayout) rootView, inputPassword, inputPort,
          inputUserid, tvServerUrl);
    }
    // With input_userid missing, password and port are found and the message names input_userid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
