/*
 * Wraps the fake remote command layout, whose root is a ConstraintLayout, with no child fields,
 * because bind resolves no IDs. inflate parses the layout and passes it to bind, which only checks
 * and casts the root.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.renrero.rtspserverpro.R;

public final class ActivityFakeRemoteCommandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityFakeRemoteCommandBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFakeRemoteCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFakeRemoteCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fake_remote_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFakeRemoteCommandBinding bind(@NonNull View rootView) {
    // The check is explicit because @NonNull is not enforced at runtime. The message names the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a ConstraintLayout.
    return new ActivityFakeRemoteCommandBinding((ConstraintLayout) rootView);
  }
}
