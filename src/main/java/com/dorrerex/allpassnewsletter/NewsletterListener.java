package com.dorrerex.allpassnewsletter;

/**
 * Result of Newsletters.subscribeToNewsletter. onResponse gets the email, true and -1 on success,
 * or null, false and 3 when the back end rejects the signup. onError gets 2 (request failed),
 * 4 (no newsletter ids) or 5 (invalid email).
 */
public interface NewsletterListener {

    void onResponse(String message, boolean status, int response);

    void onError(int errorCode);
}
