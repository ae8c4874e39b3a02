/*
 * Builds the default gateway headers for one request: a GMT Date, a SHA-256 Digest of a non-empty
 * body, device and installation ids, the game id, and last an HMAC-SHA1 Authorization header that
 * signs every header added before it plus the request line. The installation id is created once in
 * the constructor and reused; the key and token given at construction feed the signature and its
 * username field.
 */
package com.syvitia.sdk.migration.service.request.api;

import com.syvitia.sdk.IGGIdsManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.util.Base64;
import com.syvitia.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class APIGatewayDefaultHeadersBuilder implements APIGatewayHeadersBuilder {

    private static final String TAG = "APIGatewayDefaultHeadersBuilder";

    private static final String CONTENT_CHARSET = "UTF-8";
    private static final String HMAC_ALGORITHM = "HmacSHA1";
    private String secretKey;
    private String gameId;
    /**
     * Computed once per builder; falls back to "" when creation throws, and an empty value is then
     * left out of the signature.
     */
    private String UIID;
    private String secretToken;

    public APIGatewayDefaultHeadersBuilder(String gameId,String secretKey,String secretToken){
        this.gameId=gameId;
        this.secretKey=secretKey;
        this.secretToken=secretToken;

        try {
            UIID = new IGGIdsManager(IGGSDK.sharedInstance().getApplication()).createUIID();
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
            UIID="";
        }
    }

    @Override
    public Map<String, String> build(HTTPRequest request,Date requestDate) {
        Map<String, String> headers = new HashMap<>();

        if(requestDate==null){
            requestDate=new Date();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Date", dateFormat.format(requestDate));

        // Digest carries the Base64 of the SHA-256 of the body bytes; it is skipped when the body
        // is empty or the digest algorithm is unavailable.
        if(request.getBody()!=null && request.getBody().length()!=0){
            byte [] sha256bytes=getSHA256bytes(request.getBody().getBytes());
            if(sha256bytes!=null){
                headers.put("Digest", "SHA-256=" + Base64.encode(sha256bytes));
            }
        }

        // A failure here only drops IGG-UDID from the headers and from the signature.
        try {
            headers.put("IGG-UDID", IGGSDK.sharedInstance().getSimpleGuestDeviceId());
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }
        headers.put("IGG-UIID", UIID);

        headers.put("IGG-GameID", getGameId());

        // Must stay last: the signature covers exactly the headers already in the map.
        headers.put("Authorization",generateAuthorization(headers,request));
        return headers;
    }

    /**
     * The signed text is one "name: value" line per header with a non-empty value, followed by
     * "METHOD path HTTP/1.1" where the path has no query. Both builders insert at the front, so
     * they keep the same order: keys iterated as date then digest give headers "digest date
     * request-line" and text beginning with the digest line, then the date line.
     */
    private String generateAuthorization(Map<String, String> headersForSignature, HTTPRequest request) {
        if(request.getUrl() == null){
            LogUtils.e("","Generate authorization error,url is null.");
            return "";
        }
        String urlMethod=request.getMethod();
        String urlPath=request.getUrl().getPath();

        StringBuilder signatureHeaders = new StringBuilder();
        StringBuilder signingString = new StringBuilder();

        signingString.append(urlMethod + " " + urlPath + " HTTP/1.1");

        for (String key : headersForSignature.keySet()) {
            String value = headersForSignature.get(key);
            key = key.toLowerCase();
            if (value != null && value.length() > 0) {
                signatureHeaders.insert(0, key + " ");
                signingString.insert(0, key + ": " + value +"\n");
            }
        }
        signatureHeaders.append("request-line");

        String hmacSignature = getHmacAlgorithmResult(HMAC_ALGORITHM, signingString.toString());
        String authorization = "";
        authorization = "hmac username=\"" + secretToken + "\", ";
        authorization += "algorithm=\"hmac-sha1\", ";
        authorization += "headers=\"" + signatureHeaders.toString() + "\", ";
        authorization += "signature=\"" + hmacSignature + "\"";
        return authorization;
    }

    private static byte[] getSHA256bytes(byte[] input) {
        byte[] bytes=null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            messageDigest.update(input);
            bytes=messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG,"",e);
        }
        return bytes;
    }

    /**
     * Returns the Base64 HMAC of the text keyed by secretKey's UTF-8 bytes; a null or empty key,
     * or any crypto error, yields "" and so an empty signature value.
     */
    private String getHmacAlgorithmResult(String algorithm, String string) {
        String result = "";
        if (secretKey != null && !"".equals(secretKey)) {
            try {
                Mac mac = Mac.getInstance(algorithm);
                SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes(CONTENT_CHARSET), mac.getAlgorithm());
                mac.init(secret);
                byte[] digest = mac.doFinal(string.getBytes(CONTENT_CHARSET));
                result = new String(Base64.encode(digest));
            } catch (NoSuchAlgorithmException e) {
                LogUtils.e(TAG, "", e);
            } catch (InvalidKeyException e) {
                LogUtils.e(TAG, "", e);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "", e);
            }
        }

        return result;
    }

    protected String getGameId(){
        return gameId;
    }

}
