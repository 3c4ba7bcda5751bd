package com.callator.mobile.sdk.views.debug;

/** What the debug screen asks of its presenter. */
public interface ICallatorDebugInfoPresenter {
    /** Shows the current debug info. */
    void onStart();

    /** Sends the debug info as an email report. */
    void sendRapport();
}
