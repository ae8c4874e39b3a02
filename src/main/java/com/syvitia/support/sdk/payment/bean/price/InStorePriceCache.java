package com.syvitia.support.sdk.payment.bean.price;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;

/**
 * Cached in-store price: BaseInStorePrice supplies all price data from the SKU details, and this
 * subclass reports the cache source, which create also uses as the fallback.
 */
public class InStorePriceCache extends BaseInStorePrice {

    public InStorePriceCache( int itemId,IGGPaymentClientSkuDetails skuDetails) {
        super(itemId,skuDetails);
    }

    @Override
    public IGGGameItemPriceSource source() {
        return IGGGameItemPriceSource.GPCGameItemPriceSourceCache;
    }
}
