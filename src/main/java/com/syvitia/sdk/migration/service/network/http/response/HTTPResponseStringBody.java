/*
 * Holds a response body as text, either set directly or decoded from raw bytes as UTF-8 when
 * parseString is called.
 */
package com.syvitia.sdk.migration.service.network.http.response;

import com.syvitia.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class HTTPResponseStringBody extends HTTPResponseBody{

    public static final String TAG="HTTPResponseStringBody";
    private String body="";

    private byte[] bodyBytes=null;

    @Override
    public String getString() {
        return body;
    }

    public void setBodyString(String body){
        this.body=body;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    /**
     * Overwrites body only when bytes are present and non-empty; otherwise returns the current
     * string, which starts as "" rather than null.
     */
    public String parseString(){
        if(bodyBytes!=null && bodyBytes.length!=0){
            try {
                body=new String(bodyBytes,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG,"",e);
            }
        }
        return body;
    }
}
