/*
 * Wraps the backend payment endpoints: anti-addiction quota checks, purchase-limit lookups,
 * product catalogue loading, order-number creation for several channels, WeChat and Alipay order
 * preparation, and payment approval notification. Every public method builds query or form
 * parameters and fires an asynchronous request through one of the two ILegacyServiceClient
 * instances created in the constructor. The JSON reply is parsed with org.json inside the
 * callback, and a typed result plus an IGGSupportException goes to a caller-supplied listener;
 * nothing is returned directly. Catalogue loading goes through a caching client and falls back to
 * cached text when the live reply fails. loadItemsAndUserLimit runs the catalogue and limit-state
 * requests in parallel, and the nested CombinedRequest merges both replies into one callback once
 * both have arrived.
 */
package com.syvitia.support.sdk.service;

import android.text.TextUtils;

import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.bean.IGGGeneralResponse;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentLimitStateResult;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.support.sdk.payment.bean.IGGPurchaseRestriction;
import com.syvitia.support.sdk.payment.service.IGGDeviceInfoHeaderDelegate;
import com.syvitia.support.sdk.payment.service.IGGNewPaymentGateway;
import com.syvitia.support.sdk.payment.service.bean.IGGGameItemAndUserLimit;
import com.syvitia.support.sdk.service.bean.AntiAddictionRestriction;
import com.syvitia.support.sdk.service.interceptors.IGGStringContentCacheInterceptor;
import com.syvitia.support.sdk.service.listener.IGGPaymentAntiAddictionRestrictionListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsListener;
import com.syvitia.support.sdk.service.network.http.HTTPRetryStrategy;
import com.syvitia.support.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.sdk.utils.common.IGGURLHelper;
import com.syvitia.support.sdk.utils.factory.Factory;
import com.syvitia.support.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its two clients and two retry switches, and every request method reports only
 * through its listener. CombinedRequest receives the instance itself so it can reuse loadItems and
 * requestLimitState.
 */
@Deprecated
public class IGGPaymentService {
    /**
     * Error code reported through a listener when a reply arrived but could not be parsed, for
     * example malformed JSON or a missing key that makes org.json throw.
     */
    private static final int PAYMENT_RETURN_HANDLE_ERROR = 100001;
    /**
     * Error code reported only by the list-returning requestLimitState, when starting the request
     * itself throws.
     */
    private static final int PAYMENT_REQUEST_HANDLE_ERROR = 100002;
    /**
     * Log tag used by every log call here, including those inside the static CombinedRequest.
     */
    private static String TAG = "IGGPaymentService";

    /**
     * Client for every request except the catalogue: the anti-addiction, limit-state,
     * order-number, WeChat and Alipay calls all go through it.
     */
    private ILegacyServiceClient service;
    /**
     * Second client, used here only by loadItems through getRequestWithCache; it is protected so
     * subclasses can reach it as well.
     */
    protected ILegacyServiceClient serviceRefactor;
    /**
     * Retry switch for getWeChatOrder, set to true by each call. The standby decision uses the
     * callback's own needRetry, which it clears before falling back to the standby endpoint, so at
     * most one standby attempt follows a failed primary attempt, also when requests overlap.
     */
    private boolean needRetryForWeChat = true;
    /**
     * Same one-shot standby switch as needRetryForWeChat, used by getAlipayOrder.
     */
    private boolean needRetryForAlipay = true;

    /**
     * Creates both clients from the shared factory and gives each its own
     * IGGStringContentCacheInterceptor. No request method checks the clients for null, so they
     * must exist before any call.
     */
    public IGGPaymentService() {
        service = Factory.serviceFactory().createService();
        service.addHTTPInterceptor(new IGGStringContentCacheInterceptor());
        serviceRefactor = Factory.serviceFactory().createServiceRefactor();
        serviceRefactor.addHTTPInterceptor(new IGGStringContentCacheInterceptor());
    }

    /**
     * 获得防沉迷的限制
     *
     * @param sso_token     SSO令牌(必须)
     * @param pc_id         道具类型(可选, < 0时不传)
     * @param pay_method    支付方式,传入String.ValueOf(IGGPaymentMethod). (可选, 为空时不检测支付方式限制)
     * @param single_quota  本次支付的金额(可选, <= 0时, 不检测单次支付限额)
     * @param daily_quota   玩家每天允许支付的限额(可选, < 0时, 不检测日防沉迷限额)
     * @param monthly_quota 玩家每月允许支付的限额(可选, < 0时, 不检测月防沉迷限额)
     * @param currency_code 当前货币的类型,货币代码的列表可以参考ISO 4217标准
     * @param listener      回调监听器
     */
    public void requestAntiAddictionRestriction(String sso_token, int pc_id, String pay_method, double single_quota, double daily_quota, double monthly_quota, String currency_code, final IGGPaymentAntiAddictionRestrictionListener listener) {
        // Only sso_token is always sent; each optional argument is added only when it passes its
        // own range check below, so a caller turns a check off with a sentinel. For example, pc_id
        // -1, pay_method null, single_quota 0, daily_quota -1, monthly_quota -1 and currency null
        // send sso_token alone.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sso_token", sso_token);

        if (pc_id >= 0) {
            params.put("pc_id", pc_id + "");
        }
        if (!TextUtils.isEmpty(pay_method)) {
            params.put("pay_method", pay_method);
        }
        // Zero is a real limit for the daily and monthly quotas (>= 0), unlike single_quota, where
        // zero means skip. Numbers are turned into text by Java concatenation, so a daily quota of
        // 50 is sent as "50.0".
        if (daily_quota >= 0) {
            params.put("daily_quota", daily_quota + "");
        }
        if (single_quota > 0) {
            params.put("single_quota", single_quota + "");
        }
        if (monthly_quota >= 0) {
            params.put("monthly_quota", monthly_quota + "");
        }
        if (!TextUtils.isEmpty(currency_code)) {
            params.put("currency", currency_code + "");
        }

        // The parameters travel as a map to getRequest, with connect and read timeouts of 5000 ms
        // each and device-info headers.
        String url = IGGURLHelper.getAntiAddictionRestrictionAPI();
        service.getRequest(url, params, 5000, 5000, //
                new IGGDeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                        // With no listener the request is still sent, but its result is dropped.
                        if (listener != null) {
                            // Transport failures are re-wrapped from the original error code
                            // instead of passing on the same exception object.
                            if (exception.isOccurred()) {
                                // 网络问题或后台问题
                                listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.exception(exception.getCode()), null);
                            } else {
                                LogUtils.i(TAG, "responseString:" + responseString);
                                try {
                                    // The reply must hold error.code and error.message, and on
                                    // code 0 also data.restriction, data.used_quota and
                                    // data.remaining_quota. Any missing key or wrong type throws
                                    // and ends in the PAYMENT_RETURN_HANDLE_ERROR branch.
                                    JSONObject responseJSONObject = new JSONObject(responseString);
                                    int code = responseJSONObject.getJSONObject("error").getInt("code");
                                    String message = responseJSONObject.getJSONObject("error").getString("message");

                                    if (code == 0) {
                                        AntiAddictionRestriction antiAddictionRestriction = new AntiAddictionRestriction();

                                        JSONObject dataJSONObject = responseJSONObject.getJSONObject("data");
                                        AntiAddictionRestriction.Restriction restriction = new AntiAddictionRestriction.Restriction();
                                        // The three restriction flags for daily, monthly and
                                        // single checks are copied as booleans exactly as the
                                        // server gives them.
                                        restriction.daily = dataJSONObject.getJSONObject("restriction").getBoolean("daily");
                                        restriction.monthly = dataJSONObject.getJSONObject("restriction").getBoolean("monthly");
                                        restriction.single = dataJSONObject.getJSONObject("restriction").getBoolean("single");
                                        antiAddictionRestriction.restriction = restriction;

                                        AntiAddictionRestriction.UsedQuota usedQuota = new AntiAddictionRestriction.UsedQuota();
                                        // Quotas arrive as JSON numbers and are narrowed from
                                        // double to float, so amounts with many significant digits
                                        // may be rounded.
                                        usedQuota.daily = (float) dataJSONObject.getJSONObject("used_quota").getDouble("daily");
                                        usedQuota.monthly = (float) dataJSONObject.getJSONObject("used_quota").getDouble("monthly");
                                        antiAddictionRestriction.usedQuota = usedQuota;

                                        AntiAddictionRestriction.RemainingQuota remainingQuota = new AntiAddictionRestriction.RemainingQuota();
                                        remainingQuota.daily = (float) dataJSONObject.getJSONObject("remaining_quota").getDouble("daily");
                                        remainingQuota.monthly = (float) dataJSONObject.getJSONObject("remaining_quota").getDouble("monthly");
                                        antiAddictionRestriction.remainingQuota = remainingQuota;

                                        // 成功
                                        listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.noneException(), antiAddictionRestriction);
                                    } else {
                                        // 后台问题
                                        listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.exception("" + code), null);
                                    }
                                } catch (Exception e) {
                                    // Any parse failure is logged and reported as
                                    // PAYMENT_RETURN_HANDLE_ERROR with a null result.
                                    LogUtils.e("", "", e);
                                    listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获得玩家支付限制状态(返回优先级最高的限制说明)
     *
     * @param m_id                 玩家IGG ID(必须)
     * @param g_id                 游戏ID(必须)
     * @param pc_id                道具类型(必须)
     * @param purchaseRestriction  玩家本次购买限制条件(必须)
     * @param isRequestForStandBox 是否请求备用服务器
     * @param listener             回调监听器
     */
    public void requestLimitState(String m_id, String g_id, int pc_id, IGGPurchaseRestriction purchaseRestriction, boolean isRequestForStandBox, final PaymentLimitStateWithPriorityListener listener) {
        // Parameters are concatenated straight into the URL, which is why the params map passed
        // below is null. Anti-addiction is always enabled with a monthly window, and the amount
        // comes from purchaseRestriction.getMonthly(), so purchaseRestriction must not be null.
        String url = (isRequestForStandBox ? IGGURLHelper.getStandbyPaymentLimitStateAPI() : IGGURLHelper.getPaymentLimitStateAPI()) //
                + "?m_id=" + m_id //
                + "&g_id=" + g_id //
                + "&pc_id=" + pc_id//
                + "&anti_addiction_enabled=1&anti_addiction_time_range=month&&anti_addiction_pcq=" + purchaseRestriction.getMonthly();

        // Uses the same 5000 ms timeouts and device headers as the anti-addiction request;
        // isRequestForStandBox only selects the base URL.
        service.getRequest(url, null, 5000, 5000, //
                new IGGDeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                        if (listener == null) {
                            return;
                        }
                        // Unlike requestAntiAddictionRestriction, this passes the transport
                        // exception on unchanged.
                        if (exception.isOccurred()) {
                            // 网络问题或后台问题
                            listener.onPaymentLimitStateFinished(exception, null);
                        } else {
                            LogUtils.i(TAG, "responseString:" + responseString);
                            try {
                                JSONObject responseJSONObject = new JSONObject(responseString);
                                int code = responseJSONObject.getJSONObject("error").getInt("code");
                                String message = responseJSONObject.getJSONObject("error").getString("message");
                                if (code == 0) {
                                    // Entries are scanned in array order, and the first one whose
                                    // limit is true is reported at once, so the reply order sets
                                    // the priority. For example, entries [{type 20, limit false},
                                    // {type 10, limit true}] yield a User limitation carrying the
                                    // second entry's message.
                                    JSONArray dataJsonArray = responseJSONObject.getJSONArray("data");
                                    int count = dataJsonArray.length();
                                    for (int index = 0; index < count; index++) {
                                        JSONObject json = dataJsonArray.getJSONObject(index);

                                        IGGPaymentLimitStateResult limitStateResult = new IGGPaymentLimitStateResult();
                                        int type = json.getInt("type");
                                        IGGPaymentPurchaseLimitation purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone;
                                        // Type codes map to limitation kinds: 10 is user, 11 is
                                        // quota run out and 20 is device. Any other code keeps
                                        // None, but its limit flag and message are still read, and
                                        // a true flag still stops the scan.
                                        if (type == 10) {
                                            purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser;
                                        } else if (type == 11) {
                                            purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota;
                                        } else if (type == 20) {
                                            purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice;
                                        }
                                        limitStateResult.setLimitation(purchaseLimitation);
                                        limitStateResult.setLimit(json.getBoolean("limit"));
                                        limitStateResult.setMessage(json.getString("message"));
                                        if (limitStateResult.isLimit()) {
                                            listener.onPaymentLimitStateFinished(IGGSupportException.noneException(), limitStateResult);
                                            return;
                                        }
                                    }
                                    // Reached when data is empty or no entry is limited. The
                                    // caller then gets a not-limited result with None and an empty
                                    // message, never null.
                                    IGGPaymentLimitStateResult limitStateResult = new IGGPaymentLimitStateResult();
                                    limitStateResult.setLimitation(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone);
                                    limitStateResult.setLimit(false);
                                    limitStateResult.setMessage("");
                                    listener.onPaymentLimitStateFinished(IGGSupportException.noneException(), limitStateResult);
                                } else {
                                    // A non-zero error.code becomes the exception code, and the
                                    // result is null.
                                    listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + code), null);
                                }
                            } catch (Exception e) {
                                // Malformed JSON or a missing type, limit or message key lands
                                // here and is reported as PAYMENT_RETURN_HANDLE_ERROR.
                                LogUtils.e(TAG, "", e);
                                listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                            }
                        }
                    }
                });
    }

    /**
     * 获得玩家支付限制状态
     *
     * @param m_id            玩家IGG ID(必须)
     * @param g_id            游戏ID(必须)
     * @param pc_id           道具类型(必须)
     * @param isEnableAntiAd  是否启用防沉迷(必须)
     * @param anti_addiction_pcq 玩家本次支付金额(可选，isEnableAntiAd为false，此参数可不传)
     * @param isRequestForStandBox 是否请求备用服务器
     * @param listener        回调监听器
     */
    public void requestLimitState(String m_id, String g_id, int pc_id, int isEnableAntiAd, float anti_addiction_pcq, boolean isRequestForStandBox, final IGGPaymentLimitStateListener listener) {
        // Unlike the priority variant, anti-addiction can be switched off because isEnableAntiAd
        // is sent as given. The amount is a float concatenated as text, so -1 becomes "-1.0", as
        // CombinedRequest.request2 sends it.
        String url = (isRequestForStandBox ? IGGURLHelper.getStandbyPaymentLimitStateAPI() : IGGURLHelper.getPaymentLimitStateAPI()) //
                + "?m_id=" + m_id //
                + "&g_id=" + g_id //
                + "&pc_id=" + pc_id//
                + "&anti_addiction_enabled="+isEnableAntiAd +"&anti_addiction_pcq="+anti_addiction_pcq;

        // Wrapped so that an exception thrown while starting the request is reported as
        // PAYMENT_REQUEST_HANDLE_ERROR instead of escaping to the caller.
        try {
            service.getRequest(url, null, 5000, 5000, //
                    new IGGDeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {

                        @Override
                        public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                            if (listener != null) {
                                if (exception.isOccurred()) {
                                    // 网络问题或后台问题
                                    listener.onPaymentLimitStateFinished(exception, null);
                                } else {
                                    LogUtils.i(TAG, "responseString:" + responseString);
                                    try {
                                        JSONObject responseJSONObject = new JSONObject(responseString);
                                        int code = responseJSONObject.getJSONObject("error").getInt("code");
                                        String message = responseJSONObject.getJSONObject("error").getString("message");
                                        if (code == 0) {
                                            // Every entry is kept in reply order, limited or not;
                                            // an empty data array gives an empty list, not null.
                                            List<IGGPaymentLimitStateResult> limitStateResultList = new ArrayList<IGGPaymentLimitStateResult>();

                                            JSONArray dataJsonArray = responseJSONObject.getJSONArray("data");
                                            int count = dataJsonArray.length();
                                            for (int index = 0; index < count; index++) {
                                                JSONObject json = dataJsonArray.getJSONObject(index);

                                                IGGPaymentLimitStateResult limitStateResult = new IGGPaymentLimitStateResult();
                                                int type = json.getInt("type");
                                                IGGPaymentPurchaseLimitation purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone;
                                                // Uses the same type mapping as the priority
                                                // variant: 10, 11 and 20, with None for any other
                                                // code.
                                                if (type == 10) {
                                                    purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser;
                                                } else if (type == 11) {
                                                    purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota;
                                                } else if (type == 20) {
                                                    purchaseLimitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice;
                                                }
                                                limitStateResult.setLimitation(purchaseLimitation);
                                                limitStateResult.setLimit(json.getBoolean("limit"));
                                                limitStateResult.setMessage(json.getString("message"));
                                                limitStateResultList.add(limitStateResult);
                                            }
                                            // Callers decide which entries count by checking
                                            // isLimit on each one, as CombinedRequest.combind
                                            // does.
                                            listener.onPaymentLimitStateFinished(IGGSupportException.noneException(), limitStateResultList);
                                        } else {
                                            listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + code), null);
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e("", "", e);
                                        listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                                    }
                                }
                            }
                        }
                    });
        } catch (Throwable th) {
            // Reached only for failures thrown while the request is being started; errors inside
            // the callback are handled there.
            listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + PAYMENT_REQUEST_HANDLE_ERROR), null);
        }
    }

    /**
     * 获得商品列表
     *
     * @param m_id     玩家IGG ID(必须)
     * @param p_name   支付渠道(必须)
     * @param listener 回调监听器
     */
    public void loadItems(String m_id, String p_name, final PaymentItemsListener listener) {
        // Convenience form with no descriptor and one immediate retry on failure.
        loadItems(m_id, p_name, null, true, listener);
    }

    /**
     * 获得商品列表
     *
     * @param m_id        玩家IGG ID(必须)
     * @param p_name      支付渠道(必须)
     * @param descriptor  特殊指定描述符(指定特定描述符的商品,可选传)
     * @param shouldRetry 请求失败时是否立即重试一次
     * @param listener    回调监听器
     */
    public void loadItems(String m_id, String p_name, String descriptor, boolean shouldRetry, final PaymentItemsListener listener) {
        // The game id is read from the global configuration, so IGGConfigurationManager must be
        // configured before this is called.
        String g_id = IGGConfigurationManager.sharedInstance().configuration().getGameId();

        // limitcheck=1 and version=3 are sent on every catalogue request.
        String url = IGGURLHelper.getProductAPI() //
                + "?m_id=" + m_id //
                + "&g_id=" + g_id //
                + "&p_name=" + p_name //
                + "&limitcheck=1&version=3";
        // 如果后台有指定描述符需求
        if (!TextUtils.isEmpty(descriptor)) {
            // The descriptor is appended as a label parameter only when it is non-empty, formatted
            // into the URL as given.
            url = url + String.format("&label=%s", descriptor);
        }
        // Both timeouts default to 15000 ms, and the three store channels named below get a
        // shorter 4000 ms connect and 6000 ms read timeout. For example, p_name "samsung" uses
        // 4000/6000, while any other name uses 15000/15000.
        int readTimeout = 15000;
        int connectTimeOut = 15000;
        if ("android".equals(p_name) || //
                "amazonmobile".equals(p_name) || //
                "samsung".equals(p_name)) {
            connectTimeOut = 4 * 1000;
            readTimeout = 6 * 1000;
        }

        // The retry strategy is chosen before the request and handed to the client: false means
        // CLOSE and true means one immediate retry.
        HTTPRetryStrategy strategy = HTTPRetryStrategy.CLOSE;
        if (shouldRetry) {
            strategy = HTTPRetryStrategy.IMMEDIATELY_ONCE;
        }

        // The caching request hands back both the live reply and previously cached text, so every
        // failure path below can fall back to cacheString.
        serviceRefactor.getRequestWithCache(url, null, connectTimeOut, readTimeout, strategy, new IGGDeviceInfoHeaderDelegate(), new ILegacyServiceClient.GeneralCacheRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString, String cacheString) {
                if (listener != null) {
                    // On a transport failure the cached catalogue is tried, with the live
                    // exception attached.
                    if (exception.isOccurred()) {
                        onCacheData(exception, cacheString);
                    } else {
                        LogUtils.d(TAG, "responseString:" + responseString);
                        try {
                            // IGGGeneralResponse decides success, and its data text is parsed
                            // again into a JSONObject that may hold card_data and sub_card.
                            IGGGeneralResponse generalResponse = IGGGeneralResponse.generator(responseString);

                            if (generalResponse.isSuccess()) {
                                // 成功
                                JSONObject jsonObject = new JSONObject(generalResponse.getData());
                                List<IGGGameItem> card = parseInAppItems(jsonObject);
                                List<IGGGameItem> subCard = parseSubsItems(jsonObject);

                                LogUtils.d(TAG, "card:" + card.size());
                                LogUtils.d(TAG, "subCard:" + subCard.size());

                                // On success the live exception, which is not occurred, is passed
                                // on with both lists; each may be empty but is never null.
                                listener.onComplete(exception, card, subCard);
                            } else {
                                // 后台错误
                                onCacheData(generalResponse.createException(), cacheString);
                            }
                        } catch (Throwable error) {
                            LogUtils.e(TAG, "", error);
                            // Parse failures fall back to the cache with a fixed exception built
                            // by IGGSupportExceptionUtils rather than the parse error itself.
                            onCacheData(IGGSupportExceptionUtils.instantiatedIGGException("120103", "20"), cacheString);
                        }
                    }
                }
            }

            // Shared fallback for every failure path. If the cached text parses as a successful
            // response, the lists go to onCompleteCacheData, still paired with the original
            // exception, so the caller sees both the failure and usable data. Otherwise onComplete
            // gets the exception and two null lists.
            public void onCacheData(IGGSupportException exception, String cacheString) {
                // A null cache is logged as length 0 before any parsing is attempted.
                LogUtils.d(TAG, "onCacheData:" + (cacheString == null ? 0 : cacheString.length()));
                try {
                    IGGGeneralResponse generalResponse = IGGGeneralResponse.generator(cacheString);

                    if (generalResponse.isSuccess()) {
                        // 成功
                        JSONObject jsonObject = new JSONObject(generalResponse.getData());
                        List<IGGGameItem> card = parseInAppItems(jsonObject);
                        List<IGGGameItem> subCard = parseSubsItems(jsonObject);

                        listener.onCompleteCacheData(exception, card, subCard);
                    } else {
                        // 后台错误
                        listener.onComplete(exception, null, null);
                    }
                } catch (Throwable th) {
                    // Any failure while reading the cache ends as onComplete with the original
                    // exception and null lists.
                    LogUtils.e(TAG, "", th);
                    listener.onComplete(exception, null, null);
                }
            }
        });
    }

    /**
     * 获得商品列表
     *
     * @param root json数据
     * @return List<IGGGameItem>
     * @throws JSONException
     */
    protected List<IGGGameItem> parseInAppItems(JSONObject root) throws JSONException {
        // A missing or JSON-null card_data key gives an empty list, never null.
        List<IGGGameItem> card = new ArrayList<>();
        if (root.isNull("card_data")) {
            return card;
        }
        // getString yields the value's text whether it is a quoted string or a nested array, and
        // parseCards parses that text again as an array.
        String cardJSONString = root.getString("card_data");
        return parseCards(cardJSONString);
    }

    /**
     * 获得订阅商品列表
     *
     * @param root json数据
     * @return List<IGGGameItem>
     * @throws JSONException json解析异常
     */
    protected List<IGGGameItem> parseSubsItems(JSONObject root) throws JSONException {
        // Subscription items follow the same rules as parseInAppItems but are read from sub_card.
        List<IGGGameItem> subCard = new ArrayList<>();
        if (root.isNull("sub_card")) {
            return subCard;
        }
        String subCardJSONString = root.getString("sub_card");
        return parseCards(subCardJSONString);
    }

    /**
     * 解析商品列表
     *
     * @param cardJSONString 商品列表数据
     * @return List<IGGGameItem>
     * @throws JSONException
     */
    protected List<IGGGameItem> parseCards(String cardJSONString) throws JSONException {
        // Throws JSONException when the text is not a JSON array or an element is not an object;
        // loadItems turns that into its cache fallback.
        JSONArray cardJSONArray = new JSONArray(cardJSONString);
        List<IGGGameItem> card = new ArrayList<IGGGameItem>();
        for (int index = 0; index < cardJSONArray.length(); index++) {
            // Items keep the array order, and IGGGameItem.createFromJSON builds each one.
            card.add(IGGGameItem.createFromJSON(cardJSONArray.getJSONObject(index)));
        }
        return card;
    }

    /**
     * 获取道具订单号
     *
     * @param payChannel 渠道支付类型
     * @param m_id       玩家IGG ID(必须)
     * @param item_id    商品ID(必须)
     * @param amount     购买数量(必须)
     * @param currency   商品的货币类型
     * @param cha_id     角色ID(可选)
     * @param server_id  服务器ID(可选)
     * @param callback   服务器端调用地址(可选)
     * @param listener   回调监听器
     */
    public void getOrdersSerialNumber(String payChannel, String m_id, int item_id, //
                                      int amount, String currency, String cha_id, //
                                      String server_id, String callback, final PaymentItemsOrdersSerialListener listener) {
        // The endpoint is chosen from payChannel, and all fields go into one map, including
        // optional ones that may be null.
        String postUrl = IGGURLHelper.getProductOrderNumberAPI(payChannel);
        HashMap<String, String> nvps = new HashMap<String, String>();
        nvps.put("u_id", m_id);
        nvps.put("g_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        nvps.put("item_id", item_id + "");
        nvps.put("amount", amount + "");
        nvps.put("currency", currency);
        nvps.put("cha_id", cha_id);
        nvps.put("server_id", server_id);
        nvps.put("payload", callback);
        // Sent with getRequest and the default request headers rather than the device-info
        // delegate, and without explicit timeouts.
        service.getRequest(postUrl, nvps, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                // This callback never checks the listener for null, so a listener is required.
                if (exception.isOccurred()) {
                    // 网络问题或者后台问题
                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                } else {
                    try {
                        LogUtils.i(TAG, "responseString:" + responseString);
                        JSONObject obj = new JSONObject(responseString);
                        // code is read with getString, which coerces a numeric 0 to "0", so the
                        // comparison works whether the server sends the code as a string or a
                        // number.
                        String code = obj.getString("code");
                        // 成功
                        if (code.equals("0")) {
                            // The serial number is read from the top-level sn field.
                            String sn = obj.getString("sn");
                            listener.onPaymentItemsOrdersSerialFinished(exception, sn);
                        } else {
                            // 后台返回错误
                            listener.onPaymentItemsOrdersSerialFinished(IGGSupportException.exception(code), null);
                        }
                    } catch (Exception e) {
                        // Parse failures are logged and reported as PAYMENT_RETURN_HANDLE_ERROR with
                        // a null serial.
                        LogUtils.e("", "", e);
                        listener.onPaymentItemsOrdersSerialFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                    }
                }
            }
        });
    }

    /**
     * 获取道具订单号
     *
     * @param mid          玩家IGG ID(必须)
     * @param itemId       商品ID(必须)
     * @param amount       购买数量(必须)
     * @param currencyCode 商品的货币类型(必须)
     * @param cha_id       角色ID(可选)
     * @param server_id    服务器ID(可选)
     * @param payload      服务器端调用地址(可选)
     * @param listener     回调监听器
     */
    public void getBlueOrdersSerialNumber(String mid, int itemId, int amount, String currencyCode, //
                                          String cha_id, String server_id, String payload, final PaymentItemsOrdersSerialListener listener) {
        // The fixed channel name BlueMobile selects the endpoint inside getOrdersSerialNumber;
        // every other argument passes through unchanged.
        getOrdersSerialNumber("BlueMobile", mid, itemId, amount, currencyCode, cha_id, server_id, payload, listener);
    }

    /**
     * 获取道具订单号
     *
     * @param iggid      玩家IGG ID(必须)
     * @param itemId     商品ID(必须)
     * @param cha_id     角色ID(可选)
     * @param serverId   服务器ID(可选)
     * @param listener   回调监听器
     */
    public void getSamsungOrdersSerialNumber(String iggid, String itemId, String cha_id, String serverId, final PaymentItemsOrdersSerialListener listener) {
        // Uses its own endpoint and field names (gameid, characterId, serverId), and reads the
        // serial from data instead of sn.
        String postUrl = IGGURLHelper.getSamsungOrderNumberAPI();

        HashMap<String, String> nvps = new HashMap<String, String>();
        nvps.put("gameid", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        nvps.put("u_id", iggid);
        nvps.put("item_id", itemId);
        nvps.put("characterId", cha_id);
        nvps.put("serverId", serverId);
        service.getRequest(postUrl, nvps, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                if (exception.isOccurred()) {
                    // 网络问题或者后台问题
                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                } else {
                    try {
                        LogUtils.i(TAG, "responseString:" + responseString);
                        JSONObject obj = new JSONObject(responseString);
                        // A code other than "0" becomes the exception code, and parse failures are
                        // reported as PAYMENT_RETURN_HANDLE_ERROR.
                        String error = obj.getString("code");
                        // 成功
                        if (error.equals("0")) {
                            String sn = obj.getString("data");
                            listener.onPaymentItemsOrdersSerialFinished(exception, sn);
                        } else {
                            // 后台返回错误
                            listener.onPaymentItemsOrdersSerialFinished(IGGSupportException.exception(error), null);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        listener.onPaymentItemsOrdersSerialFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                    }
                }
            }
        });
    }

    /**
     * 获取微信第三方支付所以的数据
     *
     * @param iggid       玩家IGG ID(必须)
     * @param itemId      商品ID(必须)
     * @param itemName    商品显示名称(必须)
     * @param itemPrice   商品原价(必须)
     * @param itemQuantity order quantity of item(必须)
     * @param callbackUrl callback url(SDK端自定义)
     * @param listener    回调监听器
     */
    public void getWeChatOrder(String iggid, String itemId, String itemName, String itemPrice, String itemQuantity, String callbackUrl, final PaymentAdvanceOrderDataListener listener) {
        // Re-armed on every call; the callback below keeps its own switch, so each order request
        // gets its own single standby attempt.
        needRetryForWeChat = true;

        String gid = IGGConfigurationManager.sharedInstance().configuration().getGameId();

        // final because the callback reuses this same map for the standby request.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("iggid", iggid);
        params.put("itemId", itemId);
        params.put("itemName", itemName);
        params.put("unitPrice", itemPrice);
        params.put("quantity", itemQuantity);
        params.put("payload", callbackUrl);

        // The anonymous listener is passed to the primary call and, on failure, passes itself to
        // the standby call, so one parser handles whichever reply comes back. Trace: the primary
        // fails while the flag is true, so the flag is cleared and the standby is tried; if the
        // standby also fails, the flag is false and the caller gets the exception.
        getWeChatOrderByPrimary(params, new ILegacyServiceClient.GeneralRequestListener() {
            private boolean needRetry = true;

            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                // Only transport-level failures trigger the standby; a backend error code from the
                // primary is reported without retrying.
                if (exception.isOccurred()) {
                    if (needRetry) {
                        needRetry = false;
                        getWeChatOrderByStandby(params, this);
                    } else {
                        // 网络问题或者后台问题
                        listener.onPaymentLoadDataFinished(exception, false, null);
                    }
                } else {
                    try {
                        LogUtils.i(TAG, "responseString:" + responseString);
                        JSONObject obj = new JSONObject(responseString);
                        // Success means error.code is "0", and the text of data, whatever its JSON
                        // type, is delivered as the json argument with true.
                        String error = obj.getJSONObject("error").getString("code");
                        // 成功
                        if (error.equals("0")) {
                            String sn = obj.getString("data");
                            listener.onPaymentLoadDataFinished(IGGSupportException.noneException(), true, sn);
                        } else {
                            // 后台返回错误
                            String message = obj.getString("error");
                            listener.onPaymentLoadDataFinished(IGGSupportException.exception(error), false, message);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or missing keys are reported as
                        // PAYMENT_RETURN_HANDLE_ERROR with false and null.
                        LogUtils.e(TAG, "", e);
                        listener.onPaymentLoadDataFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), false, null);
                    }
                }
            }
        });
    }

    /**
     * 使用主服务器获取微信第三方支付所有的数据
     *
     * @param params   post params
     * @param listener 回调监听器
     */
    public void getWeChatOrderByPrimary(final HashMap<String, String> params, final ILegacyServiceClient.GeneralRequestListener listener) {
        // Posts the prepared map to the primary WeChat endpoint and gives the raw reply to the
        // listener, so callers parse it themselves.
        String postUrl = IGGURLHelper.getWeiXinPayAPI();

        service.postRequest(postUrl, params, new IGGDefaultRequestHeaders(), listener);
    }

    /**
     * 使用备用服务器获取微信第三方支付所有的数据
     *
     * @param params   post params
     * @param listener 回调监听器
     */
    public void getWeChatOrderByStandby(final HashMap<String, String> params, final ILegacyServiceClient.GeneralRequestListener listener) {
        // Identical to getWeChatOrderByPrimary except that it posts to the standby URL.
        String postUrl = IGGURLHelper.getWeiXinPayStandbyAPI();

        service.postRequest(postUrl, params, new IGGDefaultRequestHeaders(), listener);
    }

    /**
     * 获取支付宝第三方支付所以的数据
     *
     * @param iggid         玩家IGG ID(必须)
     * @param itemId        商品ID(必须)
     * @param Subject       商品显示名称(必须)
     * @param productPrice  商品原价(必须)
     * @param productNumber order quantity of item(必须)
     * @param orderInfo     商品描述信息(必须)
     * @param payload 回调地址
     * @param listener      回调监听器
     */
    public void getAlipayOrder(String iggid, String itemId, String Subject, String productPrice, String productNumber, final String orderInfo, final String payload, final PaymentOrdersNoListener listener) {
        // Re-armed on every call, and the callback keeps its own switch, as in getWeChatOrder.
        needRetryForAlipay = true;

        String gid = IGGConfigurationManager.sharedInstance().configuration().getGameId();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("iggid", iggid);
        params.put("itemId", itemId);
        params.put("itemName", Subject);
        params.put("unitPrice", productPrice);
        params.put("quantity", productNumber);
        params.put("orderInfo", orderInfo);
        params.put("payload", payload);

        // Follows the same primary-then-standby pattern as getWeChatOrder: the listener hands
        // itself to the standby call once, and a second transport failure reaches the caller with
        // three empty strings.
        getAlipayOrderByPrimary(params, new ILegacyServiceClient.GeneralRequestListener() {
            private boolean needRetry = true;

            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                // The reply is logged before the failure check, so failed attempts are logged as
                // well.
                LogUtils.d(TAG, "responseString:" + responseString);
                if (exception.isOccurred()) {
                    if (needRetry) {
                        needRetry = false;
                        getAlipayOrderByStandby(params, this);
                    } else {
                        // 网络问题或后台问题
                        listener.onPaymentOrdersNoLoadFinished(exception, "", "", "");
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        // 成功
                        String code = obj.getJSONObject("error").getString("code");
                        // A missing code key makes getString throw, which the JSONException catch
                        // below handles.
                        if (code != null && code.equals("0")) {
                            JSONObject dataJSON = obj.getJSONObject("data");
                            String sign = dataJSON.getString("sign");
                            LogUtils.d(TAG, "返回签名(JSONObject):" + sign);
                            try {
                                // The signature is URL-encoded as UTF-8 before delivery. UTF-8 is
                                // always available in Java, so the catch below is not expected to
                                // run; if it did, the raw signature would be kept.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                LogUtils.e("", "", e);
                            }
                            // orderNo, notifyUrl and orderInfo must all be present. orderInfo is
                            // only logged, and notifyUrl is delivered as the order_message
                            // argument.
                            String order_number = dataJSON.getString("orderNo");
                            String order_notifyUrl = dataJSON.getString("notifyUrl");
                            String result_orderInfo = dataJSON.getString("orderInfo");
                            LogUtils.d(TAG, "返回签名(encode):" + sign);
                            LogUtils.d(TAG, "返回订单号:" + order_number);
                            LogUtils.d(TAG, "接口返回的orderInfo:" + result_orderInfo);
                            listener.onPaymentOrdersNoLoadFinished(IGGSupportException.noneException(), order_number, sign, order_notifyUrl);
                        } else {
                            // 后台返回错误
                            listener.onPaymentOrdersNoLoadFinished(IGGSupportException.exception(code), "", "", "");
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here, and it maps to
                        // PAYMENT_RETURN_HANDLE_ERROR with empty strings.
                        LogUtils.e("", "", e);
                        listener.onPaymentOrdersNoLoadFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), "", "", "");
                    }
                }
            }
        });
    }

    /**
     * 通过主服务器获取支付宝第三方支付所以的数据
     * @param params   post params
     * @param listener 回调监听器
     */
    public void getAlipayOrderByPrimary(HashMap<String, String> params, final ILegacyServiceClient.GeneralRequestListener listener) {
        // Posts to the primary Alipay endpoint and gives the raw reply to the listener.
        String postUrl = IGGURLHelper.getAlipayAPI();

        service.postRequest(postUrl, params, new IGGDefaultRequestHeaders(), listener);
    }

    /**
     * 通过备用服务器获取支付宝第三方支付所以的数据
     * @param params   post params
     * @param listener 回调监听器
     */
    public void getAlipayOrderByStandby(HashMap<String, String> params, final ILegacyServiceClient.GeneralRequestListener listener) {
        // Standby counterpart of getAlipayOrderByPrimary, posting the same map to another URL.
        String postUrl = IGGURLHelper.getAlipayStandbyAPI();

        service.postRequest(postUrl, params, new IGGDefaultRequestHeaders(), listener);
    }

    /**
     * 向服务器返回订单的成功支付，用户获取商品
     *
     * @param orderId  订单ID(必须)
     * @param iggId    玩家IGG ID(必须)
     * @param itemId   商品ID(必须)
     * @param priceStr 商品的支付价格(必须)
     * @param currency 商品的货币类型(必须)
     * @param callback 服务器回调地址(必须)
     * @param listener 回调监听器
     */
    public void getApprovalAppNotify(final String orderId, final String iggId, final String itemId, final String priceStr, final String currency, final String callback, final ApprovalAppNotifyListener listener) {
        // Delegates to a new IGGNewPaymentGateway and adapts its listener type to this class's
        // ApprovalAppNotifyListener, forwarding the exception unchanged; listener must not be
        // null.
        new IGGNewPaymentGateway().getApprovalAppNotify(orderId, iggId, itemId, priceStr, currency, callback, new IGGNewPaymentGateway.ApprovalAppNotifyListener() {

            @Override
            public void onComplete(IGGSupportException exception) {
                listener.onComplete(exception);
            }
        });
    }

    /**
     * 获取商品列表和限制状态
     *
     * @param m_id        用户IGG ID(必须)
     * @param p_name      支付渠道(必须)
     * @param descriptor  特殊指定描述符(可选)
     * @param shouldRetry 请求商品列表失败时是否立即重试一次
     * @param listener    回调监听器
     */
    public void loadItemsAndUserLimit(final String m_id, String p_name, String descriptor, boolean shouldRetry, final PaymentItemsAndUserLimitListener listener) {
        // Each call gets its own CombinedRequest holding the state of both requests, so results
        // from separate calls never mix.
        final CombinedRequest combReq = new CombinedRequest(listener);
        // Both requests are started one after the other without waiting. Either may finish first,
        // and the listener fires only after both have reported.
        final String g_id = IGGConfigurationManager.sharedInstance().configuration().getGameId();
        // do request 1
        combReq.request1(this, m_id, p_name, descriptor, shouldRetry);
        // do request 2
        combReq.request2(this, m_id, g_id);
    }

    /**
     * Joins the catalogue request and the limit-state request into one callback. Each completion
     * fills its CombinedResult and calls combind, which reports only once both flags are set.
     */
    protected static class CombinedRequest {
        private PaymentItemsAndUserLimitListener listener;
        /**
         * Holds request 1's results: the exception, the in-app list and the subscription list.
         */
        private CombinedResult<IGGSupportException, List<IGGGameItem>, List<IGGGameItem>> request1 = new CombinedResult<>();
        /**
         * Holds request 2's results: the exception and the limit list; the third slot is typed
         * Void and never set.
         */
        private CombinedResult<IGGSupportException, List<IGGPaymentLimitStateResult>, Void> request2 = new CombinedResult<>();

        public CombinedRequest(PaymentItemsAndUserLimitListener listener) {
            this.listener = listener;
        }

        /**
         * Both loadItems callbacks fill the same slots, and isCache records which one fired, which
         * combind uses to pick the listener method.
         */
        void request1(IGGPaymentService paymentService, String m_id, String p_name, String descriptor, boolean shouldRetry) {
            paymentService.loadItems(m_id, p_name, descriptor, shouldRetry, new PaymentItemsListener() {
                @Override
                public void onComplete(IGGSupportException exception, List<IGGGameItem> card, List<IGGGameItem> subCard) {
                    request1.setFlag(true);
                    request1.setCache(false);
                    request1.setParam1(exception);
                    request1.setParam2(card);
                    request1.setParam3(subCard);
                    combind();
                }

                @Override
                public void onCompleteCacheData(IGGSupportException exception, List<IGGGameItem> card, List<IGGGameItem> subCard) {
                    LogUtils.d(TAG, "loadItems finish with cache.");
                    request1.setFlag(true);
                    request1.setCache(true);
                    request1.setParam1(exception);
                    request1.setParam2(card);
                    request1.setParam3(subCard);
                    combind();
                }
            });
        }

        void request2(IGGPaymentService paymentService, String m_id, String g_id) {
            // Asks for all limits: pc_id -1, anti-addiction disabled (0), amount -1 and the
            // primary server. The URL therefore ends with
            // &pc_id=-1&anti_addiction_enabled=0&anti_addiction_pcq=-1.0.
            paymentService.requestLimitState(m_id, g_id, -1, 0, -1, false, new IGGPaymentLimitStateListener() {
                @Override
                public void onPaymentLimitStateFinished(IGGSupportException exception, List<IGGPaymentLimitStateResult> limitStateResultList) {
                    request2.setFlag(true);
                    request2.setCache(false);
                    request2.setParam1(exception);
                    request2.setParam2(limitStateResultList);
                    combind();
                }
            });
        }

        /**
         * synchronized on this CombinedRequest, so two completion calls cannot run the check at
         * the same time.
         */
        synchronized void combind() {
            // Returns without reporting until both flags are set, so the second completion does
            // the work.
            if (request1.flag && request2.flag) {
                // Starts from the value of None and combines the value of every entry whose limit
                // is true with bitwise OR. For example, a limited user entry plus an unlimited
                // device entry adds only the user value.
                int limit = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();

                // A failed limit request, or one with no list, is not an error for the caller; the
                // limit simply stays at the None value.
                if (request2.param2 != null && !request2.getParam1().isOccurred()) {
                    for (IGGPaymentLimitStateResult limitStateResult : request2.param2) {
                        if (limitStateResult.isLimit()) {
                            LogUtils.i(TAG, "limit:" + limitStateResult.getLimitation().getValue() + ", message:" + limitStateResult.getMessage());
                            limit = limit | limitStateResult.getLimitation().getValue();
                        }
                    }
                }

                // The subscription list (param3) is passed before the in-app list (param2); both
                // may be null when catalogue loading failed without a usable cache.
                IGGGameItemAndUserLimit gameItemAndUserLimit = new IGGGameItemAndUserLimit(request1.param3, //
                        request1.param2, limit);
                // Cached data is delivered together with the live failure's exception. Only a
                // failed live load without usable cache gives the listener a null result.
                if (request1.isCache) {
                    listener.onPaymentItemsLoadFinishedWithCache(request1.getParam1(), gameItemAndUserLimit);
                } else {
                    if (request1.getParam1().isOccurred()) {
                        listener.onPaymentItemsLoadFinished(request1.getParam1(), null);
                    } else {
                        listener.onPaymentItemsLoadFinished(request1.getParam1(), gameItemAndUserLimit);
                    }
                }
            }
        }

        /**
         * Generic holder for one request's outcome: flag marks completion, isCache marks cached
         * data, and param1 to param3 carry the callback's arguments.
         */
        public static class CombinedResult<T, M, N> {
            private boolean flag = false;
            private boolean isCache = false;
            private T param1;
            private M param2;
            private N param3;

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }

            public boolean isCache() {
                return isCache;
            }

            public void setCache(boolean cache) {
                isCache = cache;
            }

            public T getParam1() {
                return param1;
            }

            public void setParam1(T param1) {
                this.param1 = param1;
            }

            public M getParam2() {
                return param2;
            }

            public void setParam2(M param2) {
                this.param2 = param2;
            }

            public N getParam3() {
                return param3;
            }

            public void setParam3(N param3) {
                this.param3 = param3;
            }
        }
    }

    /**************************************************************************/
    // Listener
    /**************************************************************************/

    /**
     * Payment limit state listener.
     */
    public interface IGGPaymentLimitStateListener {
        /**
         * Indicates that the payment limit state task completely finished.
         *
         * @param exception            网络问题或后台问题
         * @param limitStateResultList 支付限制结果列表
         */
        void onPaymentLimitStateFinished(IGGSupportException exception, List<IGGPaymentLimitStateResult> limitStateResultList);
    }

    /**
     * Payment limitation listener.
     */
    public interface PaymentLimitStateWithPriorityListener {
        /**
         * Indicates that the payment limitation task completely finished.
         *
         * @param exception        网络问题或后台问题
         * @param limitStateResult 支付限制结果
         */
        void onPaymentLimitStateFinished(IGGSupportException exception, IGGPaymentLimitStateResult limitStateResult);
    }

    /**
     * Payment items load listener.
     */
    public interface PaymentItemsListListener {
        /**
         * Indicates that the items load task completely finished.
         *
         * @param exception 网络问题或后台问题
         * @param cards     商品列表
         */
        void onPaymentItemsLoadFinished(IGGSupportException exception, List<IGGGameItem> cards);
    }

    /**
     * Payment items orders listener.
     */
    public interface PaymentItemsOrdersSerialListener {
        /**
         * Indicates that the items orders load task completely finished.
         *
         * @param exception    网络问题或后台问题
         * @param ordersSerial 商品订单号
         */
        void onPaymentItemsOrdersSerialFinished(IGGSupportException exception, String ordersSerial);
    }

    /**
     * Payment advance order data listener.
     */
    public interface PaymentAdvanceOrderDataListener {
        /**
         * Indicates that the data load task completely finished.
         *
         * @param isSuccessed 是否成功
         * @param exception   网络问题或后台问题
         * @param json        数据
         */
        void onPaymentLoadDataFinished(IGGSupportException exception, boolean isSuccessed, String json);
    }

    /**
     * Payment orders number listener.
     */
    public interface PaymentOrdersNoListener {
        /**
         * Indicates that the data load task completely finished.
         *
         * @param exception     网络问题或后台问题
         * @param order_number  订单号
         * @param sign          签名
         * @param order_message 订单信息
         */
        void onPaymentOrdersNoLoadFinished(IGGSupportException exception, String order_number, String sign, String order_message);
    }

    /**
     * Library of Approval App notify listener.
     */
    public interface ApprovalAppNotifyListener {
        /**
         * 提交支付的商品数据返回
         *
         * @param exception 网络问题或后台问题
         */
        void onComplete(IGGSupportException exception);
    }

}
