/* Stand-in for the Swrve SDK's identify callback (the Swrve service is not served here). */
package com.swrve.sdk;

public interface SwrveIdentityResponse {
    void onSuccess(String status, String swrveId);

    void onError(int responseCode, String errorMessage);
}
