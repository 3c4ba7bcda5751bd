package com.callator.mobile.sdk.exception;

/** A subscriber setting was never stored or can't be read. */
public class SettingsException extends Exception {
    public SettingsException(String message) {
        super(message);
    }
}
