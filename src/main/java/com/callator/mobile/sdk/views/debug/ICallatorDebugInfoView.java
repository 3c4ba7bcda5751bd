/*
 * A debug screen that redraws itself from a prepared CallatorDebugInfoModel.
 */
package com.callator.mobile.sdk.views.debug;

import com.callator.mobile.sdk.model.debug.CallatorDebugInfoModel;

/** The debug screen. */
public interface ICallatorDebugInfoView {
    void updateView(CallatorDebugInfoModel model);
}
