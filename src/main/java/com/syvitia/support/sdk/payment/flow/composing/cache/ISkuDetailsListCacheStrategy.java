/*
 * Contract for caching SKU details: writeCacheIfNeed starts a possible write, canWrite decides
 * whether it may happen, and writeCache performs it.
 */
package com.syvitia.support.sdk.payment.flow.composing.cache;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;

import java.util.List;

public interface ISkuDetailsListCacheStrategy {

    void writeCacheIfNeed(List<IGGPaymentClientSkuDetails> skuDetailsList);

    boolean canWrite();

    void writeCache(List<IGGPaymentClientSkuDetails> skuDetailsList);
}
