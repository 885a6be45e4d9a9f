/*
 * Binds the help screen's layout, whose root is a ScrollView, to its two version text views.
 * inflate passes the parsed layout to bind, which resolves both IDs in order and throws on the
 * first absent one, so a returned binding never holds nulls. Attaching to a parent is a separate
 * addView step, taken only when requested.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrero.rtspserverpro.R;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView textViewVersionCode;

  @NonNull
  public final TextView textViewVersionName;

  private ActivityHelpBinding(@NonNull ScrollView rootView,
      @NonNull TextView textViewVersionCode, @NonNull TextView textViewVersionName) {
    this.rootView = rootView;
    this.textViewVersionCode = textViewVersionCode;
    this.textViewVersionName = textViewVersionName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root gets no parent layout parameters
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.textViewVersionCode;
      TextView textViewVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersionCode == null) {
        break missingId;
      }

      id = R.id.textViewVersionName;
      TextView textViewVersionName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersionName == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed. A root that is not a ScrollView then fails
      // with ClassCastException.
      return new ActivityHelpBinding((ScrollView) rootView, textViewVersionCode,
          textViewVersionName);
    }
    // If textViewVersionCode is found but textViewVersionName is not, id holds
    // R.id.textViewVersionName and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
