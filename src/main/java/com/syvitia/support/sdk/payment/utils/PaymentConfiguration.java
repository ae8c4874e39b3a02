/*
 * Holds process-wide payment settings in one lazily created shared instance: a custom price-tag
 * label that falls back to a localized text, and an optional payment client supplied from outside.
 * The getters and setters lock on the instance. destory drops the instance, so the next
 * sharedInstance call starts over with both values unset.
 */
package com.syvitia.support.sdk.payment.utils;

import android.text.TextUtils;

import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.utils.common.I18N;

public class PaymentConfiguration implements PaymentLocalize{

    private static PaymentConfiguration sInstance = null;
    /**
     * Null or empty means the localized fallback is used, so setting either value later restores
     * that fallback.
     */
    protected String gameItemDefaultPriceTagText;
    private IIGGPaymentClient externalPaymentClient;

    protected PaymentConfiguration() {
    }

    public static PaymentConfiguration sharedInstance() {
        if (sInstance == null) {
            sInstance = new PaymentConfiguration();
        }
        return sInstance;
    }

    public static void destory() {
        sInstance = null;
    }

    public synchronized String getGameItemDefaultPriceTagText() {
        if(!TextUtils.isEmpty(gameItemDefaultPriceTagText)){
            return gameItemDefaultPriceTagText;
        }else {
            // The fallback is looked up on every call with the key "buy" and the configured game
            // id, so it follows the current configuration and is never cached here.
            return I18N.getText(IGGConfigurationManager.sharedInstance().configuration().getGameId(), "buy");
        }
    }

    public synchronized void setGameItemDefaultPriceTagText(String gameItemDefaultPriceTagText) {
        this.gameItemDefaultPriceTagText = gameItemDefaultPriceTagText;
    }

    public synchronized void setExternalPaymentClient(IIGGPaymentClient externalPaymentClient) {
        this.externalPaymentClient = externalPaymentClient;
    }

    public synchronized IIGGPaymentClient getExternalPaymentClient() {
        return externalPaymentClient;
    }
}
