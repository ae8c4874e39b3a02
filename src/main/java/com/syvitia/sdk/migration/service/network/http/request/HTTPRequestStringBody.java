/*
 * String request body, either given directly or built from a parameter map as URL-encoded form
 * text, and sent as UTF-8 bytes.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import com.syvitia.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HTTPRequestStringBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestStringBody";

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] getBytes() {
        // Null and empty content both give null rather than an empty array, and length() then
        // reports 0.
        if (content == null || "".equals(content)) {
            return null;
        }

        try {
            return this.content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("", "", e);
        }

        return null;
    }

    @Override
    public long length() {
        if (this.content != null) {
            // 按UTF-8编码后的字节数计算，与getBytes()保持一致
            byte[] bytes = getBytes();
            return bytes != null ? bytes.length : 0;
        } else {
            return 0;
        }
    }

    /**
     * Builds "key=value" pairs joined by "&" in the map's iteration order; values are encoded with
     * URLEncoder in UTF-8, keys are not. Example: {name: "a b"} gives "name=a+b". Null values are
     * skipped with a warning, and a null or empty map leaves content null.
     */
    public HTTPRequestStringBody(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        }

        Set<String> keys = params.keySet();
        StringBuilder stringBuilder = new StringBuilder("");
        for (String key : keys) {
            String value = params.get(key);

            if (value == null) {
                LogUtils.w(TAG, "param {" + key + "} is null,make sure param is valid!");
                continue;
            }

            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "", e);
            }
            stringBuilder.append(key).append("=")
                    .append(value).append("&");
        }

        if (stringBuilder.length() > 0) {
            //去除尾部的&
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        this.content = stringBuilder.toString();
    }

    public HTTPRequestStringBody(String content) {
        this.content = content;
    }

    /**
     * Shares the source's content string, which is immutable, so the two bodies stay independent.
     */
    public HTTPRequestStringBody(HTTPRequestStringBody body) {
        this.content = body.content;
    }
}
