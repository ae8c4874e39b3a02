/*
 * Real-time in-store price: BaseInStorePrice supplies all price data from the SKU details, and
 * this subclass only reports the real-time source that create chose it for.
 */
package com.syvitia.support.sdk.payment.bean.price;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;

public class InStorePrice extends BaseInStorePrice {

    public InStorePrice( int itemId,IGGPaymentClientSkuDetails skuDetails) {
        super(itemId,skuDetails);
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime;
    }
}
