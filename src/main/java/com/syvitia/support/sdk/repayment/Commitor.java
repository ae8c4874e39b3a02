/*
 * Carries one store purchase through delivery. It caches who bought it, acknowledges it with the
 * payment client, queries the client's purchases to confirm the acknowledgement, submits the
 * purchase to the payment gateway and finally consumes it. Each step starts the next from its
 * callback, and the current purchase and both listeners are kept in fields, so one instance
 * follows one purchase at a time. Only onCommitSuccess or onCommitFail on the caller's listener
 * report the outcome; consumption results are only logged.
 */
package com.syvitia.support.sdk.repayment;

import android.text.TextUtils;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.IGGGameDelegate;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.bean.IGGCharacter;
import com.syvitia.support.sdk.bean.IGGServerInfo;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.flow.client.IIGGPaymentClient;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientAcknowledgePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientConsumePurchaseListener;
import com.syvitia.support.sdk.payment.flow.client.listener.IGGPaymentClientQueryPurchasesListener;
import com.syvitia.support.sdk.payment.service.IGGPaymentDeliveryState;
import com.syvitia.support.sdk.payment.service.IGGPaymentGateway;
import com.syvitia.support.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.support.sdk.repayment.listener.AcknowledgePurchaseResultListener;
import com.syvitia.support.sdk.repayment.listener.CommitPurchaseResultListener;
import com.syvitia.support.util.IGGSDKTask;
import com.syvitia.support.util.LogUtils;

import java.util.List;

/**
 * commit passes this same object as the acknowledgement listener, so the result of query comes
 * back into onAcknowledgeSuccess and onAcknowledgeFail below.
 */
public class Commitor implements IGGPaymentClientAcknowledgePurchaseListener, AcknowledgePurchaseResultListener {
    private static final String TAG = "Commitor";
    private IIGGPaymentClient paymentClient;
    private GPCRepaymentCompatProxy paymentCompatProxy;
    private IGGPaymentGateway paymentGateway;
    private IGGPaymentStorage paymentStorage;
    private IGGSDKTask task = new IGGSDKTask();
    private IGGPaymentClientPurchase paymentClientPurchase;
    /**
     * Set on each acknowledgePurchase call; query reports its outcome here.
     */
    private AcknowledgePurchaseResultListener listener;
    private CommitPurchaseResultListener commitPurchaseResultListener;

    public Commitor(IIGGPaymentClient paymentClient, GPCRepaymentCompatProxy paymentCompatProxy,
                    IGGPaymentGateway paymentGateway, IGGPaymentStorage paymentStorage) {
        this.paymentClient = paymentClient;
        this.paymentCompatProxy = paymentCompatProxy;
        this.paymentGateway = paymentGateway;
        this.paymentStorage = paymentStorage;
    }

    /**
     * Stores the order id with the current user id, game id and payload, so notifyInAppItem later
     * prefers these stored values over the current ones for that order.
     */
    private void cachePurchaseInfo(IGGPaymentClientPurchase purchase) {
        String iggId = paymentCompatProxy.getUserId();
        String gameId = IGGSDKSupport.sharedInstance().getGameId();
        String payload = CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId());
        IGGPaymentStorage.PurchaseInfoCache purchaseInfoCache = new IGGPaymentStorage.PurchaseInfoCache(purchase.getOrderId(), iggId, gameId, payload);
        paymentStorage.cachePurchaseInfo(purchaseInfoCache);
    }

    /**
     * Only the first purchase in the list is handled. Subscriptions and SKUs starting with "99"
     * return at once without calling the listener, so the caller gets no result for them.
     */
    public void commit(final List<IGGPaymentClientPurchase> purchases, CommitPurchaseResultListener commitPurchaseResultListener) {
        /*只处理单个商品*/
        IGGPaymentClientPurchase purchase = purchases.get(0);
        if (purchase != null && TextUtils.equals(purchase.getItemType(), "subs")) {
            return;
        }
        if (purchase != null && purchase.getSku().startsWith("99")) {
            return;
        }
        this.commitPurchaseResultListener = commitPurchaseResultListener;
        // The caching and the acknowledge call run as a time-consuming task. The task's result
        // listener reports only a thrown exception, because success and later failures arrive
        // through the acknowledgement callbacks.
        task.excuteForTimeConsuming(new IGGSDKTask.IGGSDKTaskRunnable<PurchaseTaskResult>() {
            @Override
            public PurchaseTaskResult run() throws Exception {
                // Kept in a field because onAcknowledgeFinished and the later callbacks read it to
                // know which order to confirm.
                paymentClientPurchase = purchases.get(0);
                LogUtils.i(TAG, "onPurchased:" + paymentClientPurchase);
                cachePurchaseInfo(paymentClientPurchase);

                LogUtils.d(TAG, "out OnIabPurchaseFinishedListener");
                acknowledgePurchase(paymentClientPurchase, Commitor.this);
                return null;
            }
        }, new IGGSDKTask.IGGSDKTaskResultListener<PurchaseTaskResult>() {
            @Override
            public void onResult(IGGSupportException exception, PurchaseTaskResult result) {
                if (exception.isOccurred()) {
                    Commitor.this.commitPurchaseResultListener.onCommitFail();
                }
            }
        });
    }

    /**
     * If the client call itself throws, the failure goes straight to the listener and no
     * acknowledgement callback follows.
     */
    private void acknowledgePurchase(final IGGPaymentClientPurchase purchase, final AcknowledgePurchaseResultListener listener) {

        this.listener = listener;
        try {
            paymentClient.acknowledgePurchase(purchase, CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId()), this);
        } catch (Exception e) {
            LogUtils.e(TAG, "acknowledge!", e);
            listener.onAcknowledgeFail();
        }

    }

    @Override
    public void onAcknowledgeFinished(IGGSupportException exception) {
        // Both branches query the purchases: a failed acknowledgement may still have gone through,
        // so the query, not this exception, decides success.
        if (exception.isNone()) {
            LogUtils.d(TAG, paymentClientPurchase.getSku() + " acknowledge successfully!");
            query(paymentClientPurchase);
        } else {
            LogUtils.d(TAG, paymentClientPurchase.getSku() + " acknowledge fail，but try!");
            query(paymentClientPurchase);
        }
    }

    private void query(final IGGPaymentClientPurchase purchase) {
        try {
            paymentClient.queryPurchases(new IGGPaymentClientQueryPurchasesListener() {
                @Override
                public void onQueryPurchasesFinished(
                        IGGSupportException exception,
                        List<IGGPaymentClientPurchase> purchases) {
                    // Success needs an entry with the same order id that is acknowledged. A match
                    // that is not yet acknowledged is only logged. A null list or no match ends in
                    // failure. The query's exception is never read; only the returned list
                    // decides.
                    if (purchases != null) {
                        for (IGGPaymentClientPurchase p : purchases) {
                            if (TextUtils.equals(p.getOrderId(), purchase.getOrderId()) && !p.isAcknowledged()) {
                                LogUtils.d(TAG, "find orderId:" + p.getOrderId() + ", but not Acknowledged");
                            }
                            if (TextUtils.equals(p.getOrderId(), purchase.getOrderId()) && p.isAcknowledged()) {
                                LogUtils.d(TAG, "paymentClientPurchase:" + p.getOriginalJson());
                                listener.onAcknowledgeSuccess(p);
                                // Returns after the first acknowledged match so the listener is
                                // called once.
                                return;
                            }
                        }
                    }
                    listener.onAcknowledgeFail();
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "acknowledge!", e);
            listener.onAcknowledgeFail();
        }

    }

    @Override
    public void onAcknowledgeSuccess(IGGPaymentClientPurchase purchase) {
        // Reached from query through the listener field, which commit sets to this object.
        notifyInAppItem(purchase, commitPurchaseResultListener);
    }

    @Override
    public void onAcknowledgeFail() {
        commitPurchaseResultListener.onCommitFail();
    }

    private void notifyInAppItem(IGGPaymentClientPurchase oriPurchase, final CommitPurchaseResultListener listener) {
        // A pending purchase is reported as committed without being submitted to the gateway or
        // consumed.
        if (oriPurchase.isPending()) {
            commitPurchaseResultListener.onCommitSuccess();
            return;
        }

        String cacheIGGId = paymentCompatProxy.getUserId();
        String cacheGameId = IGGSDKSupport.sharedInstance().getGameId();
        // Server id 0 and a null character id are the values used when neither the game delegate
        // nor the cache gives one.
        int cacheServerId = 0;
        String cacheChaId = null;

        /*没有缓存时直接从动态方法中获取*/
        IGGGameDelegate callBack = IGGConfigurationManager.sharedInstance().configuration().getGameDelegate();
        LogUtils.i(TAG, "notifyInAppItem:" + callBack);
        // Values from the game delegate are read first, then overwritten by the cached purchase
        // info for this order where the cache has them.
        if (callBack != null) {
            IGGCharacter character = callBack.getCharacter();
            if ((character != null && character.getCharId() != null)) {
                cacheChaId = character.getCharId();
                LogUtils.d(TAG, "get cha id from IGGGameDelegate:" + cacheChaId);
            }

            IGGServerInfo serverInfo = callBack.getServerInfo();
            if (serverInfo != null) {
                try {
                    LogUtils.d(TAG, "get server id from IGGGameDelegate:" + serverInfo.getServerId());
                    cacheServerId = serverInfo.getServerId();
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
                LogUtils.d(TAG, "get server id from IGGGameDelegate:" + cacheServerId);
            }
        }

        IGGPaymentStorage.PurchaseInfoCache cache = paymentStorage.getIGGIDOfPurchaseInfo(oriPurchase.getOrderId());
        if (cache != null) {
            if (!TextUtils.isEmpty(cache.IGGID)) {
                cacheIGGId = cache.IGGID;
                LogUtils.d(TAG, "get iggid from cache:" + cacheIGGId);
            }
            if (!TextUtils.isEmpty(cache.gameId)) {
                cacheGameId = cache.gameId;
                LogUtils.d(TAG, "get gameid from cache:" + cacheGameId);
            }
            // Like the other cached fields, the server id replaces the delegate's only when the
            // cache holds one; 0 is unset (commit caches no server id).
            if (cache.serverId != 0) {
                cacheServerId = cache.serverId;
                LogUtils.d(TAG, "get server id from cache:" + cacheServerId);
            }
            if (!TextUtils.isEmpty(cache.chaId)) {
                cacheChaId = cache.chaId;
                LogUtils.d(TAG, "get cha id from cache:" + cacheChaId);
            }
        }

        // The server id is sent as decimal text, so 0 becomes "0". The payload is built from the
        // current user id, not the cached one.
        paymentGateway.submit(IGGSDKConstant.PaymentType.GOOGLE_PLAY, oriPurchase, cacheGameId, cacheIGGId,
                cacheServerId + "", CommonHelper.getPaymentPayload(paymentCompatProxy.getUserId()),
                cacheChaId, new IGGPaymentGateway.SubmittalFinishedListener() {
                    @Override
                    public void onIGGPurchaseSubmittalFinished(boolean success, IGGPaymentDeliveryState state,
                                                               IGGPaymentClientPurchase purchase, int retryInterval) {
                        if (success) {
                            LogUtils.d(TAG, purchase.getSku() + " commit gateway successfully!");
                            // Success is reported before consumption starts, so a later consume
                            // failure does not change the reported outcome.
                            commitPurchaseResultListener.onCommitSuccess();
                            // The purchase passed back by the gateway, not the original one, is
                            // consumed.
                            consumePurchase(purchase);
                        } else {
                            LogUtils.d(TAG, purchase.getSku() + " commit gateway fail!");
                            commitPurchaseResultListener.onCommitFail();
                        }
                    }
                });
    }

    private void consumePurchase(final IGGPaymentClientPurchase cachePurchase) {

        try {
            // Consumed with an empty payload. The result and any thrown exception are only logged,
            // so the caller is never told of them.
            paymentClient.consume(cachePurchase, "", new IGGPaymentClientConsumePurchaseListener() {

                @Override
                public void onConsumeFinished(IGGSupportException exception, IGGPaymentClientPurchase purchase) {
                    LogUtils.i(TAG, "onConsumeFinished");
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "consumePurchase!", e);
        }
    }
}
