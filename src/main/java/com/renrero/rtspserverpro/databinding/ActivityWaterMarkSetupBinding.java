/*
 * Binds the activity_water_mark_setup layout, whose RelativeLayout root holds a
 * FloatingActionButton with id fab. inflate builds the tree and passes the root to bind, which
 * looks up fab and builds the object. It throws if fab is absent.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrero.rtspserverpro.R;

public final class ActivityWaterMarkSetupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Refers to the same object as rootView, so myLayout and getRoot() return one view.
   */
  @NonNull
  public final RelativeLayout myLayout;

  private ActivityWaterMarkSetupBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RelativeLayout myLayout) {
    this.rootView = rootView;
    this.fab = fab;
    this.myLayout = myLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWaterMarkSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWaterMarkSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the addView below does, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_water_mark_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWaterMarkSetupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // The root itself serves as myLayout, taken by a cast rather than a child lookup, so fab is
      // the only view that can be reported missing.
      RelativeLayout myLayout = (RelativeLayout) rootView;

      return new ActivityWaterMarkSetupBinding((RelativeLayout) rootView, fab, myLayout);
    }
    // Only the fab lookup can break here, so the message always names fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
