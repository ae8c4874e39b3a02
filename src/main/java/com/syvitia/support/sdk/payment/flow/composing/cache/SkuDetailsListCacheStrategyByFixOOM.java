/*
 * Caches SKU details as JSON, but only when memory allows. excuteTask posts the write trigger to
 * the main thread after three seconds. The inherited run then moves the work onto AsyncTask's
 * serial executor, where canWrite checks system and heap memory. writeCache then serializes each
 * item into an array under the key "array" and writes it to the given cache file path. Every stage
 * catches Throwable and reports it through SDKEventHelper, so a failed write never reaches the
 * caller.
 */
package com.syvitia.support.sdk.payment.flow.composing.cache;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.utils.modules.cache.ICache;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkuDetailsListCacheStrategyByFixOOM extends AbstractSkuDetailsListCacheStrategy {
    private static final String TAG = "SkuDetailsListCacheStrategyByFixOOM";
    private Activity mActivity;
    private ICache mCache;
    private String mCacheFilePath;

    private ActivityManager mActivityManager;

    public SkuDetailsListCacheStrategyByFixOOM(Activity activity, ICache cache, String cacheFilePath) {
        mActivity = activity;
        mCache = cache;
        mCacheFilePath = cacheFilePath;

        // Looked up once here and reused by every canWrite call.
        mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void excuteTask(final Runnable runnable) {
        try {
            // Runs the task 3000 ms later on the main looper. Because run only queues the work on
            // the serial executor, the serialization itself does not happen on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCache throwable:" + e.getMessage());
                    }
                }
            }, 3000);

        } catch (Throwable e) {
            LogUtils.e(TAG, "", e);
            SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCache postDelayed throwable:" + e.getMessage());
        }
    }

    // Skips writing when the system reports low memory or the heap is more than 90% used.
    @Override
    public boolean canWrite() {
        try {
            LogUtils.d(TAG, "canWrite");

            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(info);

            LogUtils.d(TAG, "lowMemory：" + info.lowMemory);
            long maxMem = Runtime.getRuntime().maxMemory();
            LogUtils.d(TAG, "maxMem：" + maxMem);
            long totalMem = Runtime.getRuntime().totalMemory();
            LogUtils.d(TAG, "totalMem：" + totalMem);

            LogUtils.d(TAG, "占比：" + (totalMem * 1.0f / maxMem > 0.9f));
            // totalMemory is the heap reserved so far, compared with the maximum heap. With maxMem
            // 512 MB and totalMem 480 MB, the ratio 0.9375 is above 0.9 and the write is skipped.
            // With 400 MB the ratio is 0.78, and the write proceeds if lowMemory is false.
            if (info.lowMemory || totalMem * 1.0f / maxMem > 0.9f) {
                SDKEventHelper.Companion.sdkLog("payment.itemcache", "lowMemory:" + info.lowMemory + ",totalMem：" + totalMem + ",maxMem：" + maxMem);
                return false;
            }
        } catch (Throwable e) {
            SDKEventHelper.Companion.sdkLog("payment.itemcache", "canWrite throwable:" + e.getMessage());
            LogUtils.e(TAG, "", e);
        }
        // Also reached when the memory check itself throws, so a failed check still allows the
        // write.
        return true;
    }

    @Override
    public void writeCache(final List<IGGPaymentClientSkuDetails> skuDetailsList) {
        try {

            LogUtils.i(TAG, "writeCacheInternal");
            writeCacheInternal(skuDetailsList);

        } catch (Throwable e) {
            SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCache throwable:" + e.getMessage());
        }
    }

    public void writeCacheInternal(List<IGGPaymentClientSkuDetails> skuDetailsList) {
        LogUtils.i(TAG, "writeCache");

        // A null or empty list writes nothing, and this code leaves any existing cache file as it
        // is.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            LogUtils.d(TAG, "skuDetailsList is null.");
            return;
        }

        LogUtils.d(TAG, "skuDetailsList:" + skuDetailsList.size());

        Iterator<IGGPaymentClientSkuDetails> iterator = skuDetailsList.iterator();
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();

        while (iterator.hasNext()) {
            IGGPaymentClientSkuDetails skuDetails = iterator.next();
            try {
                String json = skuDetails.toJson();
                // Items whose toJson returns an empty string, or throws, are dropped one by one,
                // so one bad item does not stop the rest.
                if (!TextUtils.isEmpty(json)) {
                    // Each entry is stored as a JSON string, not a nested object, so a reader must
                    // parse each element again.
                    array.put(json);
                }
            } catch (Throwable e) {

                SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCacheInternal throwable:" + e.getMessage());
                LogUtils.e(TAG, "", e);
            }
        }
        try {
            root.put("array", array);
        } catch (Throwable e) {
            SDKEventHelper.Companion.sdkLog("payment.itemcache", "writeCacheInternal array throwable:" + e.getMessage());
        }
        // Without a cache, the JSON is built but never written.
        if (mCache != null) {
            mCache.write(mCacheFilePath, root.toString());
        }

    }
}
