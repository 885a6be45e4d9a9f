/*
 * Wraps the rtsp_server_widget layout, a LinearLayout whose one required child is
 * imageViewRTSPServer. Both inflate overloads end in bind, which finds that image view by ID and
 * fails with a NullPointerException naming it if it is absent.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrero.rtspserverpro.R;

public final class RtspServerWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewRTSPServer;

  private RtspServerWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewRTSPServer) {
    this.rootView = rootView;
    this.imageViewRTSPServer = imageViewRTSPServer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RtspServerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RtspServerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand, so bind gets this layout's root; a
    // null parent with attachToParent set to true fails here.
    View root = inflater.inflate(R.layout.rtsp_server_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RtspServerWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageViewRTSPServer;
      ImageView imageViewRTSPServer = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRTSPServer == null) {
        break missingId;
      }

      // The unchecked cast requires the bound root to be a LinearLayout.
      return new RtspServerWidgetBinding((LinearLayout) rootView, imageViewRTSPServer);
    }
    // Only one lookup can fail, so this name is always that of imageViewRTSPServer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
