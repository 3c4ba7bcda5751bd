package com.callator.mobile.sdk;

/**
 * The subscriber's account status as the ad server stores it.
 */
public enum AccountStatus {
    INACTIVE(0),
    ACTIVE(1),
    SUSPENDED(2),
    DELETED(3);

    private final int value;

    AccountStatus(int value) {
        this.value = value;
    }

    /** The status stored as this value; null for a value no status has. */
    public static AccountStatus fromValue(int value) {
        for (AccountStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
