package com.callator.mobile.sdk.exception;

/** The SDK's database could not be opened. */
public class DbOpenException extends Exception {
    public DbOpenException(String message) {
        super(message);
    }
}
