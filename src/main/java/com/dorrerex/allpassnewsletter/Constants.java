/*
 * Shared constants for the newsletter signup flow: a request code, analytics event names, numeric
 * result codes, one intent extra key and two package-private key strings. NewsletterActivity uses
 * the screen-loaded and dismissed event names and the email extra key.
 */
package com.dorrerex.allpassnewsletter;

public final class Constants {
    public static final int ALLPASS_NEWSLETTER_RESULT_CODE = 1818;
    public static final String ON_SIGNUP_DISMISSED = "newsletter_signup_dismissed";
    public static final String ON_SIGNUP_FAILED = "newsletter_signup_failed";
    public static final String ON_SIGNUP_CLICKED = "newsletter_signup_clicked";
    public static final String ON_SIGNUP_PREVIOUS_SIGNUP = "newsletter_signup_previous_signup";
    public static final String ON_APP_OFFLINE_PREVIOUS_SIGNUP = "newsletter_app_offline_previous_signup";
    public static final String ON_SIGNUP_SCREEN_LOADED = "newsletter_signup_screen_loaded";
    public static final String ON_SIGNUP_SUBMITTED = "newsletter_signup_submitted";
    public static final String ON_SIGNUP_SUCCESS = "newsletter_signup_success";
    /**
     * Codes 2 to 5 do not clash with Activity.RESULT_OK (-1) or RESULT_CANCELED (0) if they are
     * used as activity result codes.
     */
    public static final int RESULT_API_DENIED = 3;
    public static final int RESULT_API_ERROR = 2;
    public static final int RESULT_INVALID_ID_ERROR = 4;
    public static final int RESULT_INVALID_EMAIL_ADDRESS = 5;

    /**
     * NewsletterActivity puts the message string from a successful response under this key in its
     * result intent.
     */
    public static final String NEWSLETTER_EMAIL = "email";

    /**
     * Package-private, so only classes in this package can use these two keys.
     */
    final static String APP_LAUNCHES_COUNT = "newsletters_app_launches_count_pref";
    final static String SUBSCRIPTION_STATUS = "newsletters_subscription_status_pref";

    public static final String NEWS_LETTER_SUBSCRIPTION ="Newsletter_subscription";



}
