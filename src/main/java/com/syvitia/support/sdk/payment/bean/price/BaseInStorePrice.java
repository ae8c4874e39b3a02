/*
 * Presents a store SKU's price through IGGGameItemPrice. Currency and amounts are read from the
 * wrapped skuDetails on each call, and micro-unit amounts are divided by one million. The static
 * create picks the real-time or cached subclass, and the subclasses differ only in the source they
 * report.
 */
package com.syvitia.support.sdk.payment.bean.price;

import android.text.TextUtils;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPrice;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.util.LogUtils;

public abstract class BaseInStorePrice implements IGGGameItemPrice {

    private static final String TAG = "BaseInStorePrice";
    protected IGGPaymentClientSkuDetails skuDetails;
    protected int itemId;

    public BaseInStorePrice(int itemId,IGGPaymentClientSkuDetails skuDetails) {
        this.itemId = itemId;
        this.skuDetails = skuDetails;
    }

    @Override
    public String getCurrency() {
        // Only isAvailable guards against a null skuDetails; the getters dereference it directly.
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public double getAmount() {
        // Micros to units, e.g. 4990000 micros gives 4.99.
        return skuDetails.getPriceAmountMicros() / 1E6D;
    }

    @Override
    public double getOriginalAmount() {
        return skuDetails.getOriginalPriceAmountMicros() / 1E6D;
    }

    public IGGPaymentClientSkuDetails getSkuDetails(){
        return skuDetails;
    }

    public boolean isAvailable(){
        // Availability depends only on a non-empty price string, not on the micro amounts.
        return skuDetails!=null&& !TextUtils.isEmpty(skuDetails.getPrice());
    }

    public synchronized static BaseInStorePrice create(int itemId, IGGPaymentClientSkuDetails skuDetails, IGGGameItemPriceSource source){
        BaseInStorePrice inStorePrice;
        // Sources are compared by identity; a null or unrecognised source is logged and falls back
        // to the cached subclass.
        if(IGGGameItemPriceSource.GPCGameItemPriceSourceCache == source){
            inStorePrice = new InStorePriceCache(itemId,skuDetails);
        }else if(IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime == source){
            inStorePrice = new InStorePrice(itemId,skuDetails);
        }else{
            LogUtils.e(TAG,"UNKNOWN:"+source);
            inStorePrice = new InStorePriceCache(itemId,skuDetails);
        }
        return inStorePrice;
    }

}
