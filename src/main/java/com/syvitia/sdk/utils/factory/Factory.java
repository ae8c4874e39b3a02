/*
 * Makes the SDK's request services: serviceFactory().createService() for plain HTTP requests and
 * createCGIService() for CGI requests.
 */
package com.syvitia.sdk.utils.factory;

import com.syvitia.sdk.migration.service.request.cgi.CGIService;
import com.syvitia.sdk.migration.service.request.cgi.ICGIService;
import com.syvitia.sdk.migration.service.request.general.GeneralService;
import com.syvitia.sdk.migration.service.request.general.IService;

public class Factory {

    public static ServiceFactory serviceFactory() {
        return new ServiceFactory();
    }

    public static class ServiceFactory {

        public IService createService() {
            return new GeneralService();
        }

        public ICGIService createCGIService() {
            return new CGIService();
        }
    }
}
