/*
 * Binds the activity_main_settings layout to typed fields. inflate builds the view tree from that
 * layout and hands its root to bind. bind finds each required child by id and passes them all to
 * the private constructor, or throws if any child is absent. bind can also be called on its own
 * with a root inflated elsewhere, as long as that root is a RelativeLayout holding every id looked
 * up below. The fields point into that one tree, so they describe whatever view getRoot returns.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrero.rtspserverpro.R;

/**
 * Instances come only from bind, so each public field refers to a view that was present in the
 * tree when the object was made.
 */
public final class ActivityMainSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as a RelativeLayout rather
   * than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final Button btnOpenServer;

  @NonNull
  public final Button btnPurchase;

  @NonNull
  public final LinearLayout rowAbout;

  @NonNull
  public final LinearLayout rowHelp;

  @NonNull
  public final LinearLayout rowMisc;

  @NonNull
  public final LinearLayout rowServer;

  @NonNull
  public final LinearLayout rowVideo;

  @NonNull
  public final LinearLayout rowWatermark;

  @NonNull
  public final LinearLayout rowWebServer;

  /**
   * Stores the views exactly as given; the null checks are done in bind before this runs.
   */
  private ActivityMainSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomToolbar, @NonNull Button btnOpenServer,
      @NonNull Button btnPurchase, @NonNull LinearLayout rowAbout, @NonNull LinearLayout rowHelp,
      @NonNull LinearLayout rowMisc, @NonNull LinearLayout rowServer,
      @NonNull LinearLayout rowVideo, @NonNull LinearLayout rowWatermark,
      @NonNull LinearLayout rowWebServer) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.btnOpenServer = btnOpenServer;
    this.btnPurchase = btnPurchase;
    this.rowAbout = rowAbout;
    this.rowHelp = rowHelp;
    this.rowMisc = rowMisc;
    this.rowServer = rowServer;
    this.rowVideo = rowVideo;
    this.rowWatermark = rowWatermark;
    this.rowWebServer = rowWebServer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached and gets no container layout
   * parameters; the caller must place getRoot() into a window or view itself.
   */
  @NonNull
  public static ActivityMainSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent is used only for layout
    // parameters. Attaching is done by the addView below, which means attachToParent true with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.activity_main_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten children in a fixed order and stops at the first one that is absent.
   */
  @NonNull
  public static ActivityMainSettingsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    missingId: {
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

      id = R.id.row_about;
      LinearLayout rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.row_help;
      LinearLayout rowHelp = ViewBindings.findChildViewById(rootView, id);
      if (rowHelp == null) {
        break missingId;
      }

      id = R.id.row_misc;
      LinearLayout rowMisc = ViewBindings.findChildViewById(rootView, id);
      if (rowMisc == null) {
        break missingId;
      }

      id = R.id.row_server;
      LinearLayout rowServer = ViewBindings.findChildViewById(rootView, id);
      if (rowServer == null) {
        break missingId;
      }

      id = R.id.row_video;
      LinearLayout rowVideo = ViewBindings.findChildViewById(rootView, id);
      if (rowVideo == null) {
        break missingId;
      }

      id = R.id.row_watermark;
      LinearLayout rowWatermark = ViewBindings.findChildViewById(rootView, id);
      if (rowWatermark == null) {
        break missingId;
      }

      id = R.id.row_web_server;
      LinearLayout rowWebServer = ViewBindings.findChildViewById(rootView, id);
      if (rowWebServer == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout; a root of another type passes every lookup
      // and then throws ClassCastException here.
      return new ActivityMainSettingsBinding((RelativeLayout) rootView, bottomToolbar, btnOpenServer,
          btnPurchase, rowAbout, rowHelp, rowMisc, rowServer, rowVideo, rowWatermark,
          rowWebServer);
    }
    // Reached only through a break, so id holds the first missing child. For example, if row_help
    // is absent, the four earlier lookups succeed and the message ends with a name of the form
    // package:id/row_help.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
