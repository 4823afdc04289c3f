/*
 * Stand-in for the DownJoy SDK's error (the SDK is not here).
 */
package com.downjoy;

public class DownjoyError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public DownjoyError(int code, String message) {
        mErrorCode = code;
        mErrorMessage = message;
    }

    public int getMErrorCode() {
        return mErrorCode;
    }

    public String getMErrorMessage() {
        return mErrorMessage;
    }
}
