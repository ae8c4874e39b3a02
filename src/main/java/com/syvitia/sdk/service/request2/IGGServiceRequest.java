/*
 * Holds the settings of one service request: URL builder, headers, parameters, HTTP method, output
 * flag and completion listener. A fluent Builder collects these and copies them into a new
 * instance in build(). The request performs no I/O itself. Apart from storing values, it only
 * answers whether output is enabled, which depends on the method.
 */
package com.syvitia.sdk.service.request2;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.IGGServiceURLBuilder;
import com.syvitia.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the IGGServiceRequest object
 */
public class IGGServiceRequest {
    private static final String TAG = IGGServiceRequest.class.getSimpleName();

    /**
     * Defines the HTTP method type
     */
    public enum RequestMethod {
        /**
         * Of these methods, only GET changes the result of enableDoOutput.
         */
        POST,GET,UPDATE,PUT,PATCH ,
    }

    /**
     * Defines the request struct
     */
    public enum RequestType {
        UNFLAT_STRUCT,
        FLAT_STRUCT,
        GENERAL,
    }
    

    private IGGServiceURLBuilder serviceURLBuilder;
    private HashMap<String, String> heads;
    private HashMap<String, String> parameters;
    /**
     * Meaningful only when method is GET. Every other method, including a null method, reports
     * output as enabled.
     */
    private boolean enableDoOutput;
    private RequestMethod method;

    /**
     * Receives the exception and the raw response when the request finishes. This class stores it
     * but never calls it.
     */
    private IGGServiceRequestFinishListener requestFinishListener;

    public IGGServiceURLBuilder getServiceURLBuilder() {
        return serviceURLBuilder;
    }

    public void setServiceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
        this.serviceURLBuilder = serviceURLBuilder;
    }

    public HashMap<String, String> getHeads() {
        return heads;
    }

    public void setHeads(HashMap<String, String> heads) {
        this.heads = heads;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public void setEnableDoOutput(boolean enableDoOutput) {
        this.enableDoOutput = enableDoOutput;
    }

    public boolean enableDoOutput() {

        // Example: GET with the flag false returns false, while POST returns true whatever the
        // flag is.
        if ( method == RequestMethod.GET ) {
            return enableDoOutput;
        }

        return true;
    }

    public IGGServiceRequestFinishListener getRequestFinishListener() {
        return requestFinishListener;
    }

    public void setRequestFinishListener(IGGServiceRequestFinishListener requestFinishListener) {
        this.requestFinishListener = requestFinishListener;
    }

    public interface IGGServiceRequestFinishListener {
        void onFinished(IGGException exception, String response);
    }

    /**
     * Defines a builder class that will be used to build the IGGServiceRequest.
     */
    public static class Builder {
        private IGGServiceURLBuilder serviceURLBuilder;
        /**
         * Declared as Map so callers can pass any map, but build only accepts a HashMap.
         */
        private Map<String, String> heads;
        private HashMap<String, String> parameters;
        /**
         * Builders start with output disabled, so a GET request built without setEnableDoOutput
         * reports false.
         */
        private boolean enableDoOutput = false;
        private RequestMethod method;

        private IGGServiceRequestFinishListener requestFinishListener;

        public Builder serviceURLBuilder(IGGServiceURLBuilder serviceURLBuilder) {
            this.serviceURLBuilder = serviceURLBuilder;
            return this;
        }

        public Builder heads(Map<String,String> heads) {
            this.heads = heads;
            return this;
        }

        public Builder parameters(HashMap<String,String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder setEnableDoOutput(boolean enableDoOutput) {
            this.enableDoOutput = enableDoOutput;
            return this;
        }

        public Builder requestFinishListener(IGGServiceRequestFinishListener requestFinishListener) {
            this.requestFinishListener = requestFinishListener;
            return this;
        }

        public IGGServiceRequest build() {
            IGGServiceRequest request = new IGGServiceRequest();
            request.setServiceURLBuilder(serviceURLBuilder);

            if ( heads != null ) {
                // A map that is not a HashMap is not converted: it is logged and the request keeps
                // null headers. A null map also leaves them null, without logging.
                if ( heads instanceof HashMap ) {
                    request.setHeads((HashMap<String, String>)heads);
                } else {
                    LogUtils.e(TAG, "heads is not a HashMap!");
                }
            }

            // The remaining values are stored by reference, so the built request shares the
            // parameters map with the caller.
            request.setParameters(parameters);
            request.setMethod(method);
            request.setEnableDoOutput(enableDoOutput);
            request.setRequestFinishListener(requestFinishListener);

            return request;
        }
    }


}
