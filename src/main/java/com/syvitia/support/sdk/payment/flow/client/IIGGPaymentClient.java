/*
 * Defines what a payment client must do: set up, look up SKU details for separate in-app and
 * subscription key lists, start a purchase, list owned purchases, consume or acknowledge a
 * purchase with its order id, take activity results, and shut down. Each asynchronous outcome
 * comes back through the listener passed to that call, not a return value; only onActivityResult
 * returns directly, as a boolean.
 */
package com.syvitia.support.sdk.payment.flow.client;

import android.content.Intent;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientInitializeListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientPurchasedListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQuerySkuDetailsResponseListener;

import java.util.List;

public interface IIGGPaymentClient {

    void init(IGGPaymentClientInitializeListener listener);

    /**
     * In-app and subscription keys travel as two separate lists, and one listener receives the
     * response for both.
     */
    void querySkuDetails(final List<String> inAppKeys,
                         final List<String> subscriptionKeys,
                         IGGPaymentClientQuerySkuDetailsResponseListener listener);

    void purchaseFlow(String sku, String payload, String developerPayload, String oldSkuPurchaseToken, IGGPaymentClientPurchasedListener listener);

    void queryPurchases(IGGPaymentClientQueryPurchasesListener listener);

    void consume(IGGPaymentClientPurchase purchase, final String orderId, IGGPaymentClientConsumePurchaseListener listener);

    void acknowledgePurchase(IGGPaymentClientPurchase purchase, final String orderId, IGGPaymentClientAcknowledgePurchaseListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
