/*
 * Shows a newsletter signup screen, collects an email address and returns the outcome to the
 * caller through the activity result. onCreate reads the app id, language, optional profile fields
 * and newsletter ids from the launching intent. It asks the view model for screen texts, which
 * setUiData applies when the observed data arrives. The subscribe button checks connectivity,
 * validates the email, shows a processing dialog and sends a filled Newsletters object with a
 * listener. The listener's callbacks, and the Later button, all end in setResultAndFinish, which
 * dismisses the dialog, sets the result code and finishes.
 */
package com.dorrerex.allpassnewsletter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dorrerex.allpassnewsletter.databinding.ActivityAllpassnewsletterBinding;
import com.dorrerex.allpassnewsletter.model.NewsletterUiData;
import com.dorrerex.allpassnewsletter.viewmodels.NewsletterUiViewModel;
import com.dorrerex.allpassnewsletter.viewmodels.NewsletterUiViewModelFactory;
import com.dorrerex.analytics.FirebaseSalemAnalytics;

/**
 * This Activity shows the newsletter signup dialog for the user to provide a valid email ID. Results can be obtained in the onActivityResult.
 */

public class NewsletterActivity extends AppCompatActivity {

    /**
     * Passed unchanged to Newsletters.setNewsletters, so its format is whatever that class
     * expects.
     */
    public static final String NEWSLETTER_IDS_EXTRA = "newsletters.ids.extra";
    public static final String NEWSLETTER_TRACK_USER_DATA = "newsletters.track.user.data.extra";
    /**
     * When missing or empty, onCreate falls back to "EN".
     */
    public static final String LANGUAGE_EXTRA = "language";

    /**
     * Without an app id, loadUiData is never called and the layout keeps its own texts.
     */
    public static final String APP_ID_EXTRA = "appId";

    /**
     * The profile extras are read once in onCreate and copied into the Newsletters request; absent
     * extras stay null.
     */
    public static final String FIRSTNAME_EXTRA = "newsletters.firstName.extra";
    public static final String LASTNAME_EXTRA = "newsletters.lastName.extra";
    public static final String ADDRESS1_EXTRA = "newsletters.address1.extra";
    public static final String ADDRESS2_EXTRA = "newsletters.address2.extra";
    public static final String CITY_EXTRA = "newsletters.city.extra";
    public static final String STATE_EXTRA = "newsletters.state.extra";
    public static final String COUNTRY_EXTRA = "newsletters.country.extra";
    public static final String GENDER_EXTRA = "newsletters.gender.extra";
    public static final String PHONENUMBER_EXTRA = "newsletters.phoneNumber.extra";
    public static final String AREACODE_EXTRA = "newsletters.areaCode.extra";
    public static final String COUNTRYCODE_EXTRA = "newsletters.countryCode.extra";
    public static final String POSTALCODE_EXTRA = "newsletters.postalCode.extra";
    public static final String BIRTHDAY_EXTRA = "newsletters.birthday.extra";
    public static final String TIMEZONE_EXTRA = "newsletters.timeZone.extra";

    private NewsletterUiViewModel viewModel;
    private ActivityAllpassnewsletterBinding binding;

    private Context mContext;

    private FirebaseSalemAnalytics mAnalytics;

    private EditText mEmail;

    /**
     * Boxed Boolean, but it is only ever filled from getBooleanExtra with a false default, so it
     * is never null.
     */
    private Boolean trackUserData = false;
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String gender;
    private String phoneNumber;
    private String areaCode;
    private String countryCode;
    private String postalCode;
    private String birthDate;
    private String timeZone;

    /**
     * Built once in onCreate, shown while a subscribe request is pending, and dismissed in
     * setResultAndFinish or onDestroy.
     */
    private AlertDialog dialog = null;

    private String language, appId;

    private String newsletterIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAllpassnewsletterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;

        mAnalytics = FirebaseSalemAnalytics.getInstance(this);
        // Preference object
        new NewsletterPreferences(this);
        NewsletterUiViewModelFactory viewModelFactory = new NewsletterUiViewModelFactory(getApplication());
        // The provider is scoped to this activity, so the same view model instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(NewsletterUiViewModel.class);

// Analytics to track a user is on newsletter signup page
        mAnalytics.logView(Constants.ON_SIGNUP_SCREEN_LOADED);
        mAnalytics.logEvent(Constants.ON_SIGNUP_SCREEN_LOADED, new Bundle());

        // getStringExtra returns null for any extra the caller did not set.
        this.appId = getIntent().getStringExtra(APP_ID_EXTRA);
        this.language = getIntent().getStringExtra(LANGUAGE_EXTRA);

        this.firstName = getIntent().getStringExtra(FIRSTNAME_EXTRA);
        this.lastName = getIntent().getStringExtra(LASTNAME_EXTRA);
        this.address1 = getIntent().getStringExtra(ADDRESS1_EXTRA);
        this.address2 = getIntent().getStringExtra(ADDRESS2_EXTRA);
        this.city = getIntent().getStringExtra(CITY_EXTRA);
        this.state = getIntent().getStringExtra(STATE_EXTRA);
        this.postalCode = getIntent().getStringExtra(POSTALCODE_EXTRA);
        this.country = getIntent().getStringExtra(COUNTRY_EXTRA);
        this.gender = getIntent().getStringExtra(GENDER_EXTRA);
        this.birthDate = getIntent().getStringExtra(BIRTHDAY_EXTRA);
        this.phoneNumber = getIntent().getStringExtra(PHONENUMBER_EXTRA);
        this.areaCode = getIntent().getStringExtra(AREACODE_EXTRA);
        this.countryCode = getIntent().getStringExtra(COUNTRYCODE_EXTRA);
        this.timeZone = getIntent().getStringExtra(TIMEZONE_EXTRA);

        this.newsletterIds = getIntent().getStringExtra(NEWSLETTER_IDS_EXTRA);
        this.trackUserData = getIntent().getBooleanExtra(NEWSLETTER_TRACK_USER_DATA, false);

        if (this.language == null || this.language.isEmpty()) {
            this.language = "EN";
        }

        if (this.appId != null && !this.appId.isEmpty()) {
            // Only called with a non-empty app id and a non-empty language.
            viewModel.loadUiData(this.appId, this.language);
        }


        mEmail = binding.newsletterEmailEditText;


        // On a new instance the field is always null here, so the dialog is built once per
        // activity instance.
        if (dialog == null) {
            createAlertDialog();
        }

        binding.newsletterLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnalytics.logEvent(Constants.ON_SIGNUP_DISMISSED, new Bundle());

                // Dismissal returns RESULT_CANCELED with no data intent.
                setResultAndFinish(null, false, Activity.RESULT_CANCELED);

            }
        });

        binding.newsletterSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; the activity stays open so the user can retry.
                if (isConnected()) {
                    subscribeNewsletter();

                } else {
                    Toast.makeText(mContext, getString(R.string.newsletter_no_internet), Toast.LENGTH_LONG).show();

                }
            }
        });

        // The observer is tied to this activity's lifecycle, so setUiData only runs while the
        // activity is active.
        viewModel.getUiData().observe(this, this::setUiData);
    }

    /**
     * A null uiData only sets the default header image and leaves all texts as they are. A blank
     * cancel label hides the Later button, which leaves the back button as the only way out.
     */
    private void setUiData(final NewsletterUiData uiData) {

        if (uiData != null) {
            // Setting title text view
            this.binding.newsletterTitleTextView.setText(uiData.getTitle());
            // Setting description text view
            this.binding.newsletterDescTextView.setText(uiData.getBody());
            // Setting Later button
            if (uiData.getCancelButton() == null || uiData.getCancelButton().isEmpty()) {
                this.binding.newsletterLaterButton.setVisibility(View.GONE);
            } else {
                this.binding.newsletterLaterButton.setText(uiData.getCancelButton());
            }
            // Setting subscribe button
            this.binding.newsletterSubscribeButton.setText(uiData.getSubscribeButton());
            // Setting email id edit text
            this.binding.newsletterEmailEditText.setHint(uiData.getEmailHint());
            // Setting the image url
            if (uiData.getImageUrl() == null) {
                this.binding.newsLetterHeaderImageView.setImageResource(R.drawable.newsletter_header_img);
            } else {
                if (uiData.getImageUrl().isEmpty()) {
                    this.binding.newsLetterHeaderImageView.setImageResource(R.drawable.newsletter_header_img);
                } else {
                    Glide.with(this)
                            .load(uiData.getImageUrl())
                            .into(this.binding.newsLetterHeaderImageView);
                }
            }
        } else {
            this.binding.newsLetterHeaderImageView.setImageResource(R.drawable.newsletter_header_img);
        }


    }

    private void subscribeNewsletter() {
        final String email = mEmail.getText().toString();
        if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // The dialog is cancelable, so the user can close it while the request keeps running.
            if (this.dialog != null) {
                if (!this.dialog.isShowing()) {
                    this.dialog.show();
                }
            }
            Newsletters newsletters = new Newsletters();
            newsletters.setNewsletters(newsletterIds);
            newsletters.setFirstName(this.firstName);
            newsletters.setLastName(this.lastName);
            newsletters.setAddress1(this.address1);
            newsletters.setAddress2(this.address2);
            newsletters.setCity(this.city);
            newsletters.setState(this.state);
            newsletters.setPostalCode(this.postalCode);
            newsletters.setCountry(this.country);
            newsletters.setGender(this.gender);
            newsletters.setBirthDate(this.birthDate);
            newsletters.setPhoneNumber(this.phoneNumber);
            newsletters.setAreaCode(this.areaCode);
            newsletters.setCountryCode(this.countryCode);
            newsletters.setTimeZone(this.timeZone);
            // The flag is only set when true; otherwise Newsletters keeps its own default.
            if (trackUserData == true) {
                newsletters.setTrackUserData(true);
            }

            newsletters.subscribeToNewsletter(mContext, mEmail.getText().toString(), new NewsletterListener() {
                @Override
                public void onResponse(String message, boolean status, int response) {
                    setResultAndFinish(message, status, response);
                    Log.d("NEWSLETTER_RESPONSE", "response: " + String.valueOf(response));
                }

                @Override
                public void onError(int errorCode) {
                    // An error becomes the result code with no data intent.
                    setResultAndFinish(null, false, errorCode);
                    Log.d("NEWSLETTER_ERROR", "response: " + String.valueOf(errorCode));
                }
            });
        } else {
            Toast.makeText(mContext, getString(R.string.newsletter_email_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog is dismissed before finish so its window does not outlive the activity. Only when
     * status is true does templateName go under NEWSLETTER_EMAIL; otherwise the result has a code
     * and no data. For example, status false with response 3 gives setResult(3).
     */
    private void setResultAndFinish(final String templateName, boolean status, int response) {
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
        Intent resultIntent = new Intent();
        if (status) {
            resultIntent.putExtra(Constants.NEWSLETTER_EMAIL, templateName);
            setResult(response, resultIntent);
        } else {
            setResult(response);
        }
        finish();
    }

    /**
     * Public connectivity check: a null active network or one that is not connected gives false,
     * and any exception during the lookup also gives false.
     */
    public boolean isConnected() {
        try {
            boolean connected = false;
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which the check below
            // turns into false.
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                connected = true;
            }
            return connected;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Inflates processing_dialog with no parent as the dialog body under the fixed title
     * "Processing"; it is only created here, not shown.
     */
    private void createAlertDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        dialogBuilder.setTitle("Processing")
                .setView(inflater.inflate(R.layout.processing_dialog, null))
                .setCancelable(true);

        dialog = dialogBuilder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Clearing the binding drops the references to this activity's views once it is destroyed.
        this.binding = null;
    }
}
