package com.callator.mobile.sdk;

/**
 * The SDK's status as the host app sees it.
 */
public class CallatorStatus {

    private final AccountStatus accountStatus;

    CallatorStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    /** The synced account status; null before a sync. */
    public AccountStatus getAccountStatus() {
        return accountStatus;
    }
}
