package com.swrve.sdk

/**
 * Result of a Swrve content refresh.
 */
class SwrveRefreshContentListenerResult {
    enum class ResultCode {
        SUCCESS,
        ERROR_UNKNOWN,
        ERROR
    }

    val resultCode: ResultCode
    val errorMessage: String
    val httpResponseCode: Int

    /**
     * All three fields are set here and never change afterwards.
     */
    constructor(resultCode: ResultCode, errorMessage: String, httpResponseCode: Int) {
        this.resultCode = resultCode
        this.errorMessage = errorMessage
        this.httpResponseCode = httpResponseCode
    }
}
