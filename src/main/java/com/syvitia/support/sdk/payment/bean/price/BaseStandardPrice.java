/*
 * Holds one item's per-currency price table, parsed from the "price_cfg" object, and a current
 * currency that selects the entry getAmount reads. setCurrency changes that selection.
 * isAvailable(currency) sets it before checking, so availability checks and amount reads share
 * this state. A missing price yields -1 instead of an exception. create picks the real-time or
 * cached subclass, fills the table and returns null only when JSON parsing throws.
 */
package com.syvitia.support.sdk.payment.bean.price;

import android.text.TextUtils;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGGameItemPrice;
import com.syvitia.support.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStandardPrice implements IGGGameItemPrice {

    private static final String TAG = "StandardPriceCache";

    protected static final String USD = "USD";
    protected int itemId;

    /**
     * Keys are the price_cfg names exactly as sent, and HashMap lookups are case-sensitive.
     */
    protected Map<String, Double> currencyToPriceMap = new HashMap<>();
    /**
     * Starts as USD, and setCurrency resets it to USD for null or empty input.
     */
    protected String currrentCurrency = USD;

    @Override
    public String getCurrency() {
        return currrentCurrency;
    }

    @Override
    public double getAmount() {
        // A missing key and a null value both give -1. For example, with only "USD" in the table
        // and the currency set to "EUR", the result is -1.
        if (currencyToPriceMap.containsKey(currrentCurrency)) {
            final Double price = currencyToPriceMap.get(currrentCurrency);
            return price == null ? -1 : price;
        } else {
            LogUtils.e(TAG, itemId + " Not found " + currrentCurrency + " price in Standard price.Please config it in platform.");
            return -1;
        }
    }

    @Override
    public double getOriginalAmount() {
        // The table has no separate original price, so this equals the current amount.
        return getAmount();
    }

    public void setCurrency(String currency) {
        if(TextUtils.isEmpty(currency)){
            currrentCurrency = USD;
        }else{
            currrentCurrency = currency;
        }
    }

    public Map<String, Double> getCurrencyToPriceMap() {
        return currencyToPriceMap;
    }

    public void setCurrencyToPriceMap(Map<String, Double> currencyToPriceMap) {
        this.currencyToPriceMap = currencyToPriceMap;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isAvailable(String currency){
        // Sets the currency as a side effect before checking, so later getAmount calls use it.
        setCurrency(currency);
        return getAmount()!=-1;
    }

    public boolean isAvailable(){
        return  getAmount()!=-1;
    }

    public synchronized static BaseStandardPrice create(int itemId, JSONObject jsonObject, IGGGameItemPriceSource source){
        try{
            BaseStandardPrice standardPrice;
            // An unknown source falls back to the cached subclass, as in BaseInStorePrice.
            if(IGGGameItemPriceSource.GPCGameItemPriceSourceCache == source){
                standardPrice = new StandardPriceCache();
            }else if(IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime == source){
                standardPrice = new StandardPrice();
            }else{
                LogUtils.e(TAG,"UNKNOWN:"+source);
                standardPrice = new StandardPriceCache();
            }
            standardPrice.itemId = itemId;
            // If price_cfg is missing, null or has no keys, the table stays empty and a non-null
            // object is still returned, so every currency then reads as unavailable.
            if (!jsonObject.isNull("price_cfg")) {
                final JSONObject priceCfg = jsonObject.getJSONObject("price_cfg");
                final Map<String, Double> priceCfgMap = new HashMap<>();
                final JSONArray names = priceCfg.names();

                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        final String name = (String) names.get(i);
                        // getDouble throws JSONException for a non-numeric value, which jumps to
                        // the catch and makes create return null.
                        final double price = priceCfg.getDouble(name);
                        priceCfgMap.put(name, price);
                    }
                    standardPrice.setCurrencyToPriceMap(priceCfgMap);
                } else {
                    LogUtils.e(TAG, itemId + " not found any price in price_cfg.");
                }
            } else {
                LogUtils.e(TAG, itemId + " response data error. not found price_cfg.");
            }
            return standardPrice;
        }catch (JSONException e){
            LogUtils.e(TAG,"itemId:"+itemId,e);
        }
        return null;
    }
}
