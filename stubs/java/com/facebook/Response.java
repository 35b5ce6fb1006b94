/*
 * Holds only the raw body, and toString returns that body, unlike the SDK's Response, whose
 * toString summarizes code, object and error.
 */
package com.facebook;

/**
 * Stand-in for the Facebook SDK's answer to a Graph request: the body the server sent.
 */
public class Response {
    private final String mRawResponse;

    public Response(String rawResponse) {
        mRawResponse = rawResponse;
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    @Override
    public String toString() {
        return mRawResponse;
    }
}
