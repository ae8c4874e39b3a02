/*
 * Delays writing SKU details to a cache. writeCacheIfNeed stores the list and hands this object to
 * the subclass's excuteTask. run then queues the actual write on AsyncTask's serial executor,
 * which checks canWrite just before writing.
 */
package com.syvitia.support.sdk.payment.flow.composing.cache;

import android.os.AsyncTask;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.util.LogUtils;

import java.util.List;

public abstract class AbstractSkuDetailsListCacheStrategy implements ISkuDetailsListCacheStrategy, Runnable {
    private static final String TAG = "AbstractSkuDetailsListCacheStrategy";
    private List<IGGPaymentClientSkuDetails> mSkuDetailsList;


    @Override
    public final void writeCacheIfNeed(final List<IGGPaymentClientSkuDetails> skuDetailsList) {
        // Only the latest list is kept: a second call before the queued write runs replaces what
        // gets written.
        mSkuDetailsList = skuDetailsList;

        excuteTask(this);
    }

    @Override
    public final void run() {
        try {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (canWrite()) {
                        writeCache(mSkuDetailsList);
                    }
                }
            });
        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
        }

    }

    public abstract void excuteTask(Runnable runnable);
}
