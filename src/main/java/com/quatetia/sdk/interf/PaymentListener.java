package com.quatetia.sdk.interf;

/**
 * Follows one payment from QuatetiaSDK.paymentDefault: paymentStart, then paymentSuccess or
 * paymentFailed.
 */
public interface PaymentListener {
    void setupHelperFailed(String errMsg);

    void paymentStart(String productId);

    void paymentFailed(String errMsg);

    void paymentSuccess(String orderNo);

    void otherPaymentFinish();
}
