package com.dorrerex.allpassnewsletter;

/**
 * The "data" object of the newsletters info reply, read with Gson.
 */
public class NewsLetterData {
    String newsletterId;
}
