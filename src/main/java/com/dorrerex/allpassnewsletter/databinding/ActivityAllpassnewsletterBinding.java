/*
 * Turns the newsletter screen layout into one object with a typed field for each of its six views.
 * inflate loads the activity_allpassnewsletter layout without attaching it, adds it to the parent
 * only when asked, and hands the root to bind. bind looks up each child by id and builds the
 * binding only when all six are found. Otherwise it throws a NullPointerException naming the first
 * missing id. The root must be a ScrollView because bind casts it, and the private constructor
 * means instances come only from bind.
 */
package com.dorrerex.allpassnewsletter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrerex.allpassnewsletter.R;

public final class ActivityAllpassnewsletterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView newsLetterHeaderImageView;

  @NonNull
  public final TextView newsletterDescTextView;

  @NonNull
  public final EditText newsletterEmailEditText;

  @NonNull
  public final Button newsletterLaterButton;

  @NonNull
  public final Button newsletterSubscribeButton;

  @NonNull
  public final TextView newsletterTitleTextView;

  private ActivityAllpassnewsletterBinding(@NonNull ScrollView rootView,
      @NonNull ImageView newsLetterHeaderImageView, @NonNull TextView newsletterDescTextView,
      @NonNull EditText newsletterEmailEditText, @NonNull Button newsletterLaterButton,
      @NonNull Button newsletterSubscribeButton, @NonNull TextView newsletterTitleTextView) {
    this.rootView = rootView;
    this.newsLetterHeaderImageView = newsLetterHeaderImageView;
    this.newsletterDescTextView = newsletterDescTextView;
    this.newsletterEmailEditText = newsletterEmailEditText;
    this.newsletterLaterButton = newsletterLaterButton;
    this.newsletterSubscribeButton = newsletterSubscribeButton;
    this.newsletterTitleTextView = newsletterTitleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllpassnewsletterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root sits outside any view hierarchy
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllpassnewsletterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here stops the inflater from attaching the view, while a non-null parent still
    // supplies layout parameters. Attaching is then done by hand below, and a true flag needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_allpassnewsletter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllpassnewsletterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id the error names. For example, if both the email field
      // and the title are missing, the search stops at newsletter_email_editText and the title is
      // never checked.
      id = R.id.newsLetter_header_imageView;
      ImageView newsLetterHeaderImageView = ViewBindings.findChildViewById(rootView, id);
      if (newsLetterHeaderImageView == null) {
        break missingId;
      }

      id = R.id.newsletter_desc_textView;
      TextView newsletterDescTextView = ViewBindings.findChildViewById(rootView, id);
      if (newsletterDescTextView == null) {
        break missingId;
      }

      id = R.id.newsletter_email_editText;
      EditText newsletterEmailEditText = ViewBindings.findChildViewById(rootView, id);
      if (newsletterEmailEditText == null) {
        break missingId;
      }

      id = R.id.newsletter_later_button;
      Button newsletterLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (newsletterLaterButton == null) {
        break missingId;
      }

      id = R.id.newsletter_subscribe_button;
      Button newsletterSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (newsletterSubscribeButton == null) {
        break missingId;
      }

      id = R.id.newsletter_title_textView;
      TextView newsletterTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (newsletterTitleTextView == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed, so a root of another type fails here
      // with a ClassCastException rather than the missing-view message.
      return new ActivityAllpassnewsletterBinding((ScrollView) rootView, newsLetterHeaderImageView,
          newsletterDescTextView, newsletterEmailEditText, newsletterLaterButton,
          newsletterSubscribeButton, newsletterTitleTextView);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns that
    // number into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
