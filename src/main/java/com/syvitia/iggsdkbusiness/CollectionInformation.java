/*
 * Checks the inputs for an incident report, hands the incident to an IGGIncidentCollector, and
 * relays each outcome to Unity as an event name plus a message. One lazily created shared instance
 * carries the three event names used for replies.
 */
package com.syvitia.iggsdkbusiness;

import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.incident.IGGIncident;
import com.syvitia.sdk.incident.IGGIncidentCollector;

public class CollectionInformation {

    public static final String TAG = "CollectionInformation";

    /**
     * Stays null until the first sharedInstance call.
     */
    private static CollectionInformation instance;

    /**
     * These strings are the Unity event names that CallBack sends.
     */
    String SuccessfulCallBack = "collectSuccessfulCallBack";
    String FailedCallBack = "collectFailedCallBack";
    String setValueCallback = "setValueCallback";
    /**
     * Builds the instance on the first call and returns that same object afterwards, without any
     * locking.
     */
    public static  CollectionInformation sharedInstance() {
        if (instance == null) {
            instance = new CollectionInformation();
        }
        return instance;
    }
    /**
     * Logs the pair, then forwards it unchanged to Unity through the plugin.
     */
    void CallBack(String eventName, String msg) {
        Log.i("log:",eventName+":"+msg);
        IGGSDKPlugin.instance().SendMessageToUnity(eventName, msg);
    }

    /**
     * A null or empty version is checked before a null server. Each failed check sends one
     * setValueCallback message and returns before any collector is created.
     */
    public void saveIncident(IGGIncident iggIncident, String version, IGGSDKConstant.IGGIDC server) {
        if (version == null || version.equals("")) {
            // 客户端版本号
            CallBack(this.setValueCallback,"客户端版本号不能为空");
            return;
        }
        if (server == null) {
            // 服务器节点类型
            CallBack(this.setValueCallback,"服务器节点类型不能为空");
            return;
        }

        IGGIncidentCollector collector = new IGGIncidentCollector();
        // The result comes back through this lambda. Failure codes 101–103 go to setValueCallback,
        // and codes 105 and 106 go to FailedCallBack. Any other failure code, or a success whose
        // code is not "0", sends nothing.
        collector.saveIncident(iggIncident, version, server, (success, errorCode, errorMsg) -> {
            if (!success) {
                if (errorCode.equals("101")) {
                    CallBack(this.setValueCallback,"标题不能为空");
                } else if (errorCode.equals("102")) {
                    CallBack(this.setValueCallback,"描述不能为空");
                } else if (errorCode.equals("103")) {
                    CallBack(this.setValueCallback,"类型不能为空");
                } else if (errorCode.equals("105")) {
                    CallBack(this.FailedCallBack,"出现异常错误");
                } else if (errorCode.equals("106")) {
                    CallBack(this.FailedCallBack,"类型不能为空");
                }
            } else {
                if (errorCode.equals("0")) {
                    CallBack(this.SuccessfulCallBack,"类型不能为空");
                }
            }
        });
    }

    public static String lastAccount = "";

}
