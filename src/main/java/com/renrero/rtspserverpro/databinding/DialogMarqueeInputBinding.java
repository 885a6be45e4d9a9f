/*
 * Binds the dialog_marquee_input layout to typed fields: one TextInputEditText and three Spinner
 * selectors, under a ScrollView root. inflate builds the tree and passes its root to bind. bind
 * looks up each child by id in a fixed order and builds the object through the private
 * constructor, or throws at the first missing child. The fields stay tied to the tree they came
 * from.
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

/**
 * Only bind creates instances, so each field was present when the object was made.
 */
public final class DialogMarqueeInputBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns the scroll container rather than the content inside
   * it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final Spinner fontColorSpinner;

  @NonNull
  public final Spinner fontSizeSpinner;

  @NonNull
  public final Spinner speed;

  private DialogMarqueeInputBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText editText, @NonNull Spinner fontColorSpinner,
      @NonNull Spinner fontSizeSpinner, @NonNull Spinner speed) {
    this.rootView = rootView;
    this.editText = editText;
    this.fontColorSpinner = fontColorSpinner;
    this.fontSizeSpinner = fontSizeSpinner;
    this.speed = speed;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarqueeInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarqueeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below, not by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_marquee_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarqueeInputBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Order is editText, fontColorSpinner, fontSizeSpinner, speed; the first absent id stops the
    // search.
    missingId: {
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

      id = R.id.speed;
      Spinner speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other type throws ClassCastException here after all
      // four lookups succeed.
      return new DialogMarqueeInputBinding((ScrollView) rootView, editText, fontColorSpinner,
          fontSizeSpinner, speed);
    }
    // If only speed is missing, the three earlier lookups succeed and the message names speed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
