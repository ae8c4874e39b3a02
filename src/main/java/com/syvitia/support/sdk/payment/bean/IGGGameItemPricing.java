/*
 * Collects the prices of one item. A standard price comes from the server's per-currency table,
 * and an optional in-store price comes from store SKU details. Each is wrapped in a price tag, and
 * a combined priceTag chooses between them. create builds the standard side plus an in-store tag
 * with no price. createInStorePrice later replaces both in-store fields once SKU details are
 * known. The proxy given to PriceTag reads the gamePricing fields on every call, so it sees an
 * in-store price added after create.
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.price.BaseInStorePrice;
import com.syvitia.support.sdk.payment.bean.price.BaseStandardPrice;
import com.syvitia.support.sdk.payment.bean.pricetag.BaseInStorePriceTag;
import com.syvitia.support.sdk.payment.bean.pricetag.BaseStandardPriceTag;
import com.syvitia.support.sdk.payment.bean.pricetag.InStorePriceTag;
import com.syvitia.support.sdk.payment.bean.pricetag.PriceTag;
import com.syvitia.support.sdk.payment.utils.PaymentConfiguration;
import com.syvitia.support.util.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class IGGGameItemPricing implements Serializable {

    private static final String TAG = "GPCGameItemPricing";

    protected int itemId;

    protected BaseStandardPrice standardPrice;
    protected BaseInStorePrice inStorePrice;

    protected BaseStandardPriceTag standardPriceTag;
    protected BaseInStorePriceTag inStorePriceTag;
    protected PriceTag priceTag;

    public static IGGGameItemPricing create(int itemId, JSONObject jsonObject, IGGGameItemPriceSource clientSource){
        final IGGGameItemPricing gamePricing = new IGGGameItemPricing();
        gamePricing.itemId = itemId;
        // BaseStandardPrice.create returns null if parsing throws, so standardPrice may be null;
        // the getters and the proxy below check for that.
        gamePricing.standardPrice = BaseStandardPrice.create(itemId,jsonObject,clientSource);
        gamePricing.standardPriceTag = BaseStandardPriceTag.create(itemId,gamePricing.standardPrice, PaymentConfiguration.sharedInstance(),clientSource);
        // Until createInStorePrice runs, the in-store tag is built with a null price.
        gamePricing.inStorePriceTag = new InStorePriceTag(itemId,null,gamePricing.standardPriceTag,PaymentConfiguration.sharedInstance());
        gamePricing.priceTag = new PriceTag(new PriceTag.PriceTagProxy() {
            @Override
            public IGGGameItemPriceTag getAvailableTagPriceTag() {
                // The in-store price wins whenever it is available. For example, once SKU details
                // with a non-empty price are set, this returns inStorePriceTag even if a standard
                // price exists.
                if(gamePricing.inStorePrice!=null&&gamePricing.inStorePrice.isAvailable()){
                    LogUtils.d(TAG,"inStorePrice source:"+gamePricing.inStorePriceTag.source());
                    return gamePricing.inStorePriceTag;
                }if(gamePricing.standardPrice!=null&&gamePricing.standardPrice.isAvailable()){
                    // The no-argument isAvailable checks whichever currency was last set on
                    // standardPrice, which is USD by default.
                    LogUtils.d(TAG,"standardPrice source:"+gamePricing.standardPrice.source());
                    return gamePricing.standardPriceTag;
                }else{
                    LogUtils.e(TAG,"AvailableTagPriceTag is null");
                    return null;
                }
            }
        }, PaymentConfiguration.sharedInstance());
        return gamePricing;
    }


    /**
     * Replaces both in-store fields together, so the tag always wraps the current in-store price.
     */
    public void createInStorePrice(IGGPaymentClientSkuDetails skuDetails, IGGGameItemPriceSource source){
        inStorePrice = BaseInStorePrice.create(itemId,skuDetails,source);
        inStorePriceTag = new InStorePriceTag(itemId,inStorePrice,standardPriceTag,PaymentConfiguration.sharedInstance());
    }

    public IGGGameItemPrice getStandardPrice(String currency) {
        // This changes the currency on the shared standardPrice object, so the choice persists for
        // priceTag and for later callers; a null or empty currency means USD.
        if (standardPrice != null) standardPrice.setCurrency(currency);
        return standardPrice;
    }
    public IGGGameItemPrice getInStorePrice(){
        return inStorePrice;
    }

    public IGGGameItemPriceTag getStandardPriceTag(String currency) {
        if (standardPrice != null) standardPrice.setCurrency(currency);
        return standardPriceTag;
    }
    public IGGGameItemPriceTag getInStorePriceTag(){
        return inStorePriceTag;
    }

    public boolean isInStorePriceAvailable(){
        return inStorePrice!=null&&inStorePrice.isAvailable();
    }

    /**
     * Unlike isInStorePriceAvailable, this also switches the standard price's current currency as
     * a side effect.
     */
    public boolean isStandardPriceAvailable(String currency){
        return standardPrice!=null&&standardPrice.isAvailable(currency);
    }

    public IGGGameItemPriceTag getPriceTag(){
        return priceTag;
    }
}
