/*
 * Sends an IGGServiceRequest to its service: the request goes to the first URL its builder gives,
 * and on to the next server prefix when that one can't be reached. The finish listener gets "0"
 * and the body on a 200 reply, "6000" and the body on another status, or the transport error of
 * the last URL tried.
 */
package com.syvitia.sdk.service.request2;

import android.content.Context;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.network.http.request.HTTPRequestHeadersDelegate;
import com.syvitia.sdk.migration.service.request.general.IService;
import com.syvitia.sdk.utils.factory.Factory;
import com.syvitia.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class IGGServiceCall {

	private static final String TAG = "IGGServiceCall";

	private static final int TIMEOUT = 15000;

	private final IService service = Factory.serviceFactory().createService();

	public IGGServiceCall(Context context) {
	}

	/**
	 * The listener given here, when not null, is told instead of the request's own.
	 */
	public void call(IGGServiceRequest request, IGGServiceRequest.IGGServiceRequestFinishListener listener) {
		IGGServiceRequest.IGGServiceRequestFinishListener finishListener =
				listener != null ? listener : request.getRequestFinishListener();
		List<String> urls = request.getServiceURLBuilder().getURLs();
		if (urls.isEmpty()) {
			finishListener.onFinished(IGGException.exception("3000"), null);
			return;
		}
		call(request, urls, 0, finishListener);
	}

	private void call(final IGGServiceRequest request, final List<String> urls, final int index,
			final IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
		HTTPRequestHeadersDelegate headers = new HTTPRequestHeadersDelegate() {
			@Override
			public Map<String, String> getHeaders() {
				return request.getHeads();
			}
		};
		IService.GeneralRequestListener generalListener = new IService.GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseString) {
				if (exception.isOccurred() && index + 1 < urls.size()) {
					LogUtils.w(TAG, urls.get(index) + " failed with " + exception.getCode() + ", trying the next server");
					call(request, urls, index + 1, finishListener);
				} else if (exception.isOccurred()) {
					finishListener.onFinished(exception, responseString);
				} else if (statusCode != HttpURLConnection.HTTP_OK) {
					finishListener.onFinished(IGGException.exception("6000"), responseString);
				} else {
					finishListener.onFinished(IGGException.noneException(), responseString);
				}
			}
		};
		if (request.getMethod() == IGGServiceRequest.RequestMethod.GET) {
			service.getRequest(urls.get(index), request.getParameters(), TIMEOUT, TIMEOUT, headers, generalListener);
		} else {
			service.postRequest(urls.get(index), request.getParameters(), TIMEOUT, TIMEOUT, headers, generalListener);
		}
	}
}
