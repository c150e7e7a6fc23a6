package com.quatetia.sdk;

/**
 * One purchase: the store's product id, the price as text in currency units ("4.99"), the ISO 4217
 * currency and the game's extra parameter, all sent with the payment request.
 */
public class PaymentParam {
    final String productId;
    final String price;
    final String currency;
    final String extParam;

    public PaymentParam(String productId, String price, String currency, String extParam) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.extParam = extParam;
    }
}
