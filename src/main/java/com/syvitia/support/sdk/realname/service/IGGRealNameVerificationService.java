/*
 * Asks the server for a user's real-name verification state and turns the JSON reply into a result
 * object plus an optional compliance configuration. requestState builds the URL from the signed
 * key and ids and sends a GET through a service client created once in the constructor. The nested
 * header delegate adds a version header to that request. Every outcome, whether a network error, a
 * server error code or a parse failure, reaches the listener through onResult with an exception. A
 * null listener means the reply is ignored.
 */
package com.syvitia.support.sdk.realname.service;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.service.IGGDeviceInfoHeaderDelegate;
import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.support.sdk.service.interceptors.IGGStringContentCacheInterceptor;
import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.sdk.utils.common.IGGURLHelper;
import com.syvitia.support.sdk.utils.factory.Factory;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGRealNameVerificationService {
    /**
     * This code is reported when the reply cannot be parsed or a required field is missing.
     */
    private static final int REALNAME_VERIFICATION_REQUEST_ERROR = 110004;
    private static final String TAG = "RealNameVerificationService";
    private ILegacyServiceClient service;

    public IGGRealNameVerificationService() {
        // The interceptor is added once here, so every request made through this instance passes
        // through it.
        service = Factory.serviceFactory().createService();
        service.addHTTPInterceptor(new IGGStringContentCacheInterceptor());
    }

    public void requestState(String signedKey, String mID, String gID, final VerificationStateListener listener) {
        String url = IGGURLHelper.getRealNameVerificationURL(signedKey, mID, gID);
        service.getRequest(url, null, 10000, 10000, new IGGRealNameVerificationHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer responseCode, String responseString) {
                if (listener != null) {
                    // On a transport failure both the result and the configuration are null, and
                    // the original exception is passed on.
                    if (exception.isOccurred()) {
                        listener.onResult(null, null, exception);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            IGGRealNameVerificationResult result = new IGGRealNameVerificationResult();
                            // A nonzero error.code skips all parsing of data and is reported as an
                            // exception whose code is that number as text; for example, 123
                            // becomes "123".
                            int errorCode = jsonObject.getJSONObject("error").getInt("code");
                            if (errorCode == 0) {
                                // From here on jsonObject points at the data object, so every
                                // field below is read from data, not from the top level.
                                jsonObject = jsonObject.getJSONObject("data");
                                int state = jsonObject.getInt("state");
                                // Any state outside -2..2, such as 3, becomes unknown instead of
                                // failing.
                                switch (state) {
                                    case -2:
                                        result.setState(IGGRealNameVerificationState.IGGRealNameVerificationExempted);
                                        break;
                                    case -1://未认证
                                        result.setState(IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized);
                                        break;
                                    case 0:
                                        result.setState(IGGRealNameVerificationState.IGGRealNameVerificationSumbitted);
                                        break;
                                    case 1://已审核且正确
                                        result.setState(IGGRealNameVerificationState.IGGRealNameVerificationAuthorized);
                                        break;
                                    case 2/*未通过*/:
                                        result.setState(IGGRealNameVerificationState.IGGRealNameVerificationDenied);
                                        break;
                                    default:
                                        result.setState(IGGRealNameVerificationState.IGGRealNameVerificationUnknown);
                                        break;
                                }

                                // An is_adult of 0 marks a minor and any other number marks an
                                // adult. When the key is absent, the minor flag keeps the result's
                                // default.
                                if (jsonObject.has("is_adult")) {
                                    if (jsonObject.getInt("is_adult") == 0) {//0是 未成年
                                        result.setMinor(true);
                                    } else result.setMinor(false);
                                }
                                // Optional fields are read only when present and not JSON null, so
                                // missing ones leave the result's defaults and cause no error.
                                if (!jsonObject.isNull("pi")) {
                                    result.setPi(jsonObject.getString("pi"));
                                }
                                if (!jsonObject.isNull("juveniles_level")) {
                                    result.setJuvenilesLevel(jsonObject.getInt("juveniles_level"));
                                }
                                if (!jsonObject.isNull("extra")) {
                                    JSONObject extra = jsonObject.getJSONObject("extra");
                                    // Any nonzero value counts as a holiday; 1 and 2 both set it
                                    // to true.
                                    if (!extra.isNull("today_is_legal_holiday")) {
                                        if (extra.getInt("today_is_legal_holiday") == 0) {
                                            result.setHoliday(false);
                                        } else result.setHoliday(true);
                                    }
                                }

                                if (!jsonObject.isNull("cache")) {
                                    JSONObject cache = jsonObject.getJSONObject("cache");
                                    if (!cache.isNull("duration")) {
                                        result.setDuration(cache.getLong("duration"));
                                    }
                                    if (!cache.isNull("expires_at")) {
                                        result.setExpiresAt(cache.getLong("expires_at"));
                                    }
                                }
                                IGGComplianceConf complianceConf = null;
                                if (!jsonObject.isNull("conf")) {
                                    complianceConf = new IGGComplianceConf();
                                    // getString on an object value gives its JSON text, so the
                                    // whole conf object is kept as a string. The configuration is
                                    // marked as coming from the server, with a backup timestamp of
                                    // 0.
                                    complianceConf.setRawString(jsonObject.getString("conf"));
                                    complianceConf.setLocalConfig(false);
                                    complianceConf.setBackupsTimeStamp(0L);
                                    // Once conf is present, timestamp is required: without it
                                    // getLong throws and the whole reply falls to the catch below,
                                    // so no result is delivered.
                                    complianceConf.setServerTimeStamp(jsonObject.getJSONObject("conf").getLong("timestamp"));
                                }
                                listener.onResult(result, complianceConf, IGGSupportException.noneException());
                            } else {
                                listener.onResult(null, null, IGGSupportException.exception("" + errorCode));
                            }
                        } catch (Exception e) {
                            // Any JSON or type error while parsing, including a missing error or
                            // data object, ends here. It is reported with the fixed request error
                            // code and never as a partial result.
                            LogUtils.e(TAG, "onGeneralRequestFinished", e);
                            listener.onResult(null, null, IGGSupportException.exception("" + REALNAME_VERIFICATION_REQUEST_ERROR));
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the x-gpc-ver header with value 2.3 on top of the device-info headers from the parent,
     * creating an empty map when the parent returns null. An existing x-gpc-ver entry is replaced.
     */
    public static class IGGRealNameVerificationHeaderDelegate extends IGGDeviceInfoHeaderDelegate {
        static final String TAG = "IGGRealNameVerificationHeaderDelegate";

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = super.getHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }

            com.syvitia.support.util.LogUtils.i(TAG, "put(\"x-gpc-ver\", \"2.3\")");
            headers.put("x-gpc-ver", "2.3");

            return headers;
        }
    }
}
