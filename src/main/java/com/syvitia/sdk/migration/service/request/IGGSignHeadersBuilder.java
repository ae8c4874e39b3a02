/*
 * Produces signature headers for requests whose signed path must include the query. It reuses the
 * parent's default headers minus IGG-GameID, appends the URL query and any string body content to
 * the path, and hands that path to a subclass's buildHeaders, whose entries replace same-named
 * ones in the result.
 */
package com.syvitia.sdk.migration.service.request;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequest;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestStringBody;
import com.syvitia.sdk.migration.service.request.api.APIGatewayDefaultHeadersBuilder;
import com.syvitia.util.LogUtils;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class IGGSignHeadersBuilder extends APIGatewayDefaultHeadersBuilder{

    private static final String TAG="IGGSignHeadersBuilder";

    public IGGSignHeadersBuilder(){
        super(IGGSDK.sharedInstance().getGameId() ,
                "YOUR_API_GATEWAY_SECRET_KEY",
                "YOUR_API_GATEWAY_SECRET_TOKEN");
    }

    @Override
    public Map<String, String> build(HTTPRequest request,Date requestDate) {
        Map<String, String> signHeaders = super.build(request,requestDate);
        signHeaders.remove("IGG-GameID");
        String path = getPath(request);

        // Example: query "a=1" with body content "b=2" gives "a=1&b=2"; an empty query takes the
        // body content alone, and a non-string body adds nothing.
        String queryStr = request.getUrl().getQuery();
        if(request.getBody() instanceof HTTPRequestStringBody){
            HTTPRequestStringBody body = (HTTPRequestStringBody)request.getBody();
            if(body != null){
                if((queryStr != null && !"".equals(queryStr))){
                    if(body.getContent() != null && !"".equals(body.getContent())){
                        queryStr = queryStr+"&"+body.getContent();
                    }
                }else {
                    queryStr = body.getContent();
                }
            }
        }

        if(queryStr != null && !"".equals(queryStr)){
            // Path "/x" with that query becomes "/x?a=1&b=2"; the query is URL-decoded first, so
            // percent-escapes reach the subclass as plain characters.
            path = path + "?" + URLDecoder.decode(queryStr);
            LogUtils.d(TAG, "http request query:" + queryStr);
        }

        signHeaders.putAll(buildHeaders(path,new HashMap<String, String>()));
        return signHeaders;
    }

    /**
     * Public and non-final so subclasses can change which part of the URL starts the signed path.
     */
    public String getPath(HTTPRequest request) {
        return request.getUrl().getPath();
    }


    public abstract Map<String,String> buildHeaders(String path, Map<String, String> headers);

}
