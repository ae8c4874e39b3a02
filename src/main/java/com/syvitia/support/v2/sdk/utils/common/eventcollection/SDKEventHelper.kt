/*
 * Reports the SDK's own happenings as SDK events through IGGInternalEventCollection: a login
 * refused because the device id changed while the request was made goes out as
 * sdk.login.failed.abnormal_id with the request's path and both device ids.
 */
package com.syvitia.support.v2.sdk.utils.common.eventcollection

import com.syvitia.sdk.eventcollection.IGGEventCollection
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.EventImportance
import com.syvitia.sdk.eventcollection.internal.IGGInternalEventCollection
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import org.json.JSONObject

class SDKEventHelper {
    companion object {
        fun sdkLoginFailedForAbnormalIDEvent(path: String?, oldDeviceId: String?, newDeviceId: String?) {
            val value = JSONObject()
                .put("path", path)
                .put("old_device_id", oldDeviceId)
                .put("new_device_id", newDeviceId)
            IGGInternalEventCollection.sharedInstance().push(
                IGGInternalEvent("sdk.login.failed.abnormal_id", value, IGGEventCollection.VERSION),
                IGGEventEscalation.LEVEL_2,
                EventImportance.IMPORTANT
            )
        }
    }
}
