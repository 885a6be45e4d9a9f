/*
 * Binds the about screen's layout to typed references, so callers reach its text, logo and divider
 * views without repeated ID lookups. Both inflate overloads parse the layout and pass the result
 * to bind. bind resolves every child and builds the instance, so any binding it returns holds only
 * non-null views. The root must be a ScrollView. The object keeps references only and takes no
 * part in how the views are shown or updated.
 */
package com.renrero.rtspserverpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrero.rtspserverpro.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * bind fills this with the layout's top-level view, cast to ScrollView, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final TextView textViewCopy;

  @NonNull
  public final TextView textViewCopy2;

  @NonNull
  public final TextView textViewRights;

  @NonNull
  public final TextView textViewVersionCode;

  @NonNull
  public final TextView textViewVersionName;

  @NonNull
  public final TextView textViewWebsite;

  /**
   * Typed only as View, so bind accepts any view class under this ID without a cast failing.
   */
  @NonNull
  public final View view1;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAboutBinding(@NonNull ScrollView rootView, @NonNull TextView emailText,
      @NonNull ImageView ivLogo, @NonNull TextView reviewText, @NonNull TextView textViewCopy,
      @NonNull TextView textViewCopy2, @NonNull TextView textViewRights,
      @NonNull TextView textViewVersionCode, @NonNull TextView textViewVersionName,
      @NonNull TextView textViewWebsite, @NonNull View view1) {
    this.rootView = rootView;
    this.emailText = emailText;
    this.ivLogo = ivLogo;
    this.reviewText = reviewText;
    this.textViewCopy = textViewCopy;
    this.textViewCopy2 = textViewCopy2;
    this.textViewRights = textViewRights;
    this.textViewVersionCode = textViewVersionCode;
    this.textViewVersionName = textViewVersionName;
    this.textViewWebsite = textViewWebsite;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Narrows ViewBinding's View return type to ScrollView, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false leaves the root unattached and without layout parameters
    // from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for it. Attaching is
    // false here and done separately below, so the root is added at most once.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.review_text;
      TextView reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = R.id.textViewCopy;
      TextView textViewCopy = ViewBindings.findChildViewById(rootView, id);
      if (textViewCopy == null) {
        break missingId;
      }

      id = R.id.textViewCopy2;
      TextView textViewCopy2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewCopy2 == null) {
        break missingId;
      }

      id = R.id.textViewRights;
      TextView textViewRights = ViewBindings.findChildViewById(rootView, id);
      if (textViewRights == null) {
        break missingId;
      }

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

      id = R.id.textViewWebsite;
      TextView textViewWebsite = ViewBindings.findChildViewById(rootView, id);
      if (textViewWebsite == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      // The cast runs after every child has been found. It throws ClassCastException if the
      // layout's root is not a ScrollView.
      return new ActivityAboutBinding((ScrollView) rootView, emailText, ivLogo, reviewText,
          textViewCopy, textViewCopy2, textViewRights, textViewVersionCode, textViewVersionName,
          textViewWebsite, view1);
    }
    // Only a break reaches this line, so id still holds the last ID tried. For example, if
    // emailText and ivLogo are found but review_text is absent, the message names review_text's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
