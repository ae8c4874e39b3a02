/*
 * Sends the POST that obtains a web SSO token. The access key goes out as the access_token
 * parameter to the UMS path /client/web_sso_token, with no extra headers.
 */
package com.syvitia.sdk.account.ssotoken;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.sdk.service.request2.IGGServiceCall;
import com.syvitia.sdk.service.request2.IGGServiceRequest;
import com.syvitia.util.LogUtils;

import java.util.HashMap;

public class IGGSSOTokenService {

    private static final String TAG = "IGGSSOTokenService";

    /**
     * Returns nothing itself. The listener receives the error or the raw response text, which
     * IGGSession parses as JSON holding a data object.
     */
    public void request(String accessKey, IGGServiceRequest.IGGServiceRequestFinishListener requestFinishListener) {

        LogUtils.d(TAG, "requets Web SSO Token.");

        // request parameters
        HashMap<String, String> parameterMaps = new HashMap<>();
        parameterMaps.put("access_token", accessKey);

        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder()
                .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(),
                        IGGRuleType.UMS, "/client/web_sso_token"))
                .heads(null)
                .parameters(parameterMaps)                         // 设置parameter请求参数
                .method(IGGServiceRequest.RequestMethod.POST)               // 设置为POST请求
                .requestFinishListener(requestFinishListener);

        // The second argument to call is null, so results arrive only through the listener set on
        // the builder.
        IGGServiceCall call = new IGGServiceCall(IGGSDK.sharedInstance().getApplication());

        // 发起一个请求
        call.call(builder.build(), null);
    }

}
