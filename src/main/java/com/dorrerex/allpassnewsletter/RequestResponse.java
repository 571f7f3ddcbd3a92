package com.dorrerex.allpassnewsletter;

/**
 * The subscribe reply, read with Gson. A reply without "success" reads as false.
 */
public class RequestResponse {
    boolean success;
}
