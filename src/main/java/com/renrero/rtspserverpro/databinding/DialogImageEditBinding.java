/*
 * Binds the dialog_image_edit layout to typed fields: an ImageView between two TextInputEditText
 * fields, heightEditText and widthEditText. inflate creates the tree and passes its root to bind.
 * bind finds each child and constructs the binding, or throws at the first one missing. The root
 * must be a LinearLayout.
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

import com.google.android.material.textfield.TextInputEditText;
import com.renrero.rtspserverpro.R;

/**
 * Every instance is produced by bind once all three children are found.
 */
public final class DialogImageEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText heightEditText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextInputEditText widthEditText;

  private DialogImageEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText heightEditText, @NonNull ImageView imageView,
      @NonNull TextInputEditText widthEditText) {
    this.rootView = rootView;
    this.heightEditText = heightEditText;
    this.imageView = imageView;
    this.widthEditText = widthEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent only supplies layout parameters, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageEditBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the error below.
    int id;
    // Height is looked up before the image and width, which decides which id the error names.
    missingId: {
      id = R.id.heightEditText;
      TextInputEditText heightEditText = ViewBindings.findChildViewById(rootView, id);
      if (heightEditText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.widthEditText;
      TextInputEditText widthEditText = ViewBindings.findChildViewById(rootView, id);
      if (widthEditText == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException for any other root type.
      return new DialogImageEditBinding((LinearLayout) rootView, heightEditText, imageView,
          widthEditText);
    }
    // If imageView and widthEditText are both absent, the message names only imageView, since the
    // search stops there.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
