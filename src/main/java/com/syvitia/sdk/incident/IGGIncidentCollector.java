/*
 * Sends incident reports to the incident service of the game's IDC (CGI /public/SaveIncident,
 * retried on the backup hosts) with the game id and the client's version. The listener gets
 * success and "0" when the service kept the report; otherwise failure and a code: "101" no title,
 * "102" no description, "103" no type (checked before anything is sent), "105" an exception while
 * sending, "106" the service refused the report or could not be reached.
 */
package com.syvitia.sdk.incident;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.request.cgi.IGGCGIRequestRetryService;
import com.syvitia.sdk.migration.service.request.cgi.IGGRequestListener;
import com.syvitia.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class IGGIncidentCollector {

    private static final String TAG = "IGGIncidentCollector";

    public interface Listener {
        void onFinished(boolean success, String errorCode, String errorMsg);
    }

    public void saveIncident(IGGIncident incident, String version, IGGSDKConstant.IGGIDC IDC, final Listener listener) {
        if (TextUtils.isEmpty(incident.getTitle())) {
            listener.onFinished(false, "101", "title is empty");
            return;
        }
        if (TextUtils.isEmpty(incident.getDescription())) {
            listener.onFinished(false, "102", "description is empty");
            return;
        }
        if (TextUtils.isEmpty(incident.getType())) {
            listener.onFinished(false, "103", "type is empty");
            return;
        }
        try {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("game_id", IGGSDK.sharedInstance().getGameId());
            parameters.put("version", version);
            parameters.put("idc", IDC.name());
            parameters.put("title", incident.getTitle());
            parameters.put("description", incident.getDescription());
            parameters.put("type", incident.getType());
            new IGGCGIRequestRetryService().postCGIGeneralRequest(IGGURLHelper.getCGIURL("/public/SaveIncident"),
                    parameters, null, new IGGRequestListener() {
                        @Override
                        public void onIGGRequestFinished(IGGException exception, JSONObject json, String response) {
                            if (exception.isOccurred()) {
                                listener.onFinished(false, "106", exception.getMessage());
                            } else if (json.optInt("errCode", -1) != 0) {
                                listener.onFinished(false, "106", json.optString("message"));
                            } else {
                                listener.onFinished(true, "0", "");
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            listener.onFinished(false, "105", e.toString());
        }
    }
}
