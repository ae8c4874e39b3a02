/*
 * Parses a response body into stream settings. The body's "ec" value holds a "v1" value, which
 * must be a JSON object whose "streams" array is read by position. Entries 0 and 1 give the key id
 * and secret key, and entries 2 and 3 each hold a "region;name" pair. A missing or malformed entry
 * is only logged and leaves its fields empty or null. A v1 that is not a JSON object, or one
 * without "streams", throws JSONException.
 */
package com.syvitia.sdk.bean;

import com.syvitia.util.JsonUtils;
import com.syvitia.util.LogUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSKinesisStreamConfig implements Serializable{
    private final static String  TAG = "AWSKinesisStreamConfig";

    public String accessKeyId;
    public String secretKey;
    public String sdkRegion;
    public String sdkStreamName;
    public String gameRegion;
    public String gameStreamName;

    /**
     * Example: streams ["k","s","r1;a","r2;b"] gives sdkRegion "r1", sdkStreamName "a", gameRegion
     * "r2" and gameStreamName "b".
     */
    public static AWSKinesisStreamConfig create(String body) throws JSONException {
        String ec = JsonUtils.getValueByKeyFromJson(body, "ec");
        String v1 = JsonUtils.getValueByKeyFromJson(ec,"v1");
        JSONObject jsonObject = new JSONObject(v1);
        JSONArray jsonArray = jsonObject.getJSONArray("streams");

        AWSKinesisStreamConfig result = new AWSKinesisStreamConfig();
        result.accessKeyId = getStringFromJSONArray(jsonArray,0);
        result.secretKey = getStringFromJSONArray(jsonArray,1);
        // If entry 2 is absent the helper returns "", which splits to [""]. That sets sdkRegion to
        // "", then index 1 throws and is caught, so sdkStreamName stays null; the game pair in the
        // next block behaves the same way.
        try {
            String sdkStreamString = getStringFromJSONArray(jsonArray, 2);
            String[] sdkStreamStringArray = sdkStreamString.split(";");
            result.sdkRegion = sdkStreamStringArray[0];
            result.sdkStreamName = sdkStreamStringArray[1];
        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }

        try {
            String gameStreamString = getStringFromJSONArray(jsonArray, 3);
            String[] gameStreamStringArray = gameStreamString.split(";");
            result.gameRegion = gameStreamStringArray[0];
            result.gameStreamName = gameStreamStringArray[1];
        }catch (Exception e){
            LogUtils.e(TAG,"",e);

        }
        return result;
    }

    /**
     * Returns "" instead of throwing when the index has no readable value, so one bad entry never
     * aborts create.
     */
    private static String getStringFromJSONArray(JSONArray jsonArray,int index){
        String result = "";
        try{
            result = jsonArray.getString(index);

        }catch (Exception e){
            LogUtils.e(TAG,"",e);
        }
        return  result;
    }

    @Override
    public String toString() {
        return ( "accessKeyId:" + accessKeyId +
                "\nsecretKey:" + secretKey +
                "\nsdkRegion:" + sdkRegion +
                "\nsdkStreamName:" + sdkStreamName +
                "\ngameRegion:" + gameRegion +
                "\ngameStreamName:" + gameStreamName + "\n");
    }
}
