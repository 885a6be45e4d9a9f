/*
 * Wraps the dialog_text_input layout, a ScrollView holding a text field plus spinners for
 * background color, font color and font size, so callers reach each view through a typed final
 * field. Both inflate overloads end in bind, which looks up every required child by ID and builds
 * the binding only when all four are found.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.renrero.rtspserverpro.R;

public final class DialogTextInputBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner bgColorSpinner;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final Spinner fontColorSpinner;

  @NonNull
  public final Spinner fontSizeSpinner;

  private DialogTextInputBinding(@NonNull ScrollView rootView, @NonNull Spinner bgColorSpinner,
      @NonNull TextInputEditText editText, @NonNull Spinner fontColorSpinner,
      @NonNull Spinner fontSizeSpinner) {
    this.rootView = rootView;
    this.bgColorSpinner = bgColorSpinner;
    this.editText = editText;
    this.fontColorSpinner = fontColorSpinner;
    this.fontSizeSpinner = fontSizeSpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to take layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand below gives the same result as attaching, but
    // lets bind always receive the layout's own root rather than the parent; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextInputBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // missing view; for example, a layout lacking fontColorSpinner exits here with id set to
    // R.id.fontColorSpinner.
    missingId: {
      id = R.id.bgColorSpinner;
      Spinner bgColorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bgColorSpinner == null) {
        break missingId;
      }

      id = R.id.editText;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.fontColorSpinner;
      Spinner fontColorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fontColorSpinner == null) {
        break missingId;
      }

      id = R.id.fontSizeSpinner;
      Spinner fontSizeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSpinner == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a view whose root is not a ScrollView throws
      // ClassCastException.
      return new DialogTextInputBinding((ScrollView) rootView, bgColorSpinner, editText,
          fontColorSpinner, fontSizeSpinner);
    }
    // Turns the numeric ID into its full resource name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
