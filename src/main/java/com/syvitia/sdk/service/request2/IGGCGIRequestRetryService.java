/*
 * Wraps IGGServiceExtend CGI calls in a fixed chain of up to four attempts. Each public method
 * starts an attempt with connect/read timeouts of 5000/5000 and hands it a nested
 * IGGRetryCallBack. When an attempt reports an error, handleResponse invokes that callback, which
 * rebuilds the URL through retryURL with types 2, 3 and 4 in turn, using timeouts of 3000, 5000
 * and 3000. The final attempt carries a null callback, so its result always goes to the listener.
 * The isUseRetry flag, read on every response, can end the chain early and report the current
 * attempt's result.
 */
package com.syvitia.sdk.service.request2;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.LogUtils;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class IGGCGIRequestRetryService {
	
	private static final String TAG = "RequestRetry";

	/**
	 * One service instance is reused by every attempt of every request made through this object.
	 */
	private IGGServiceExtend service;
	
	/**
	 * Starts true; handleResponse reads it on each response, so changing it affects attempts still
	 * pending in a running chain.
	 */
	private boolean isUseRetry;
	
	public IGGCGIRequestRetryService() {
		super();
		service = new IGGServiceExtend();
		isUseRetry = true;
	}
	
	/**
	 * Receives the outcome of the whole chain: the first successful attempt, the attempt that
	 * finished while retry was off, or the fourth attempt whatever its result.
	 */
	public interface IGGRequestListener {
		void onIGGRequestFinished(IGGException iggException, JSONObject result, String zid);
	}
	
	/**
	 * One step of the chain; url is the URL of the attempt that just failed, and the next retry
	 * URL is derived from it.
	 */
	private interface IGGRetryCallBack {
		void retry(String url,HashMap<String,String> params,IGGRequestListener listener);
	}

	/**
	 * post请求（CGIPostRequest），失败时依次用重试URL再请求最多三次。
	 */
	public void postCGIRequestForUnflatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,final IGGRequestListener listener ) {
		// Attempt 1 uses cgiURL as given; attempts 2 to 4 each build their URL from the previous
		// attempt's URL, so all keep its path and query while IGGURLHelper supplies the rest for
		// each type.
		postCGIRequestForUnflatStruct(cgiURL,params,extraHeaders,5000,5000,listener,new IGGRetryCallBack() {
			
			@Override
			public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
				// Second attempt: URL for type 2, shorter timeouts of 3000, and a callback that
				// leads on to type 3.
				postCGIRequestForUnflatStruct(retryURL(url,2), params, extraHeaders, 3000, 3000, listener, new IGGRetryCallBack() {
					
					@Override
					public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
						postCGIRequestForUnflatStruct(retryURL(url,3), params, extraHeaders, 5000, 5000, listener, new IGGRetryCallBack() {

							@Override
							public void retry(String url,HashMap<String, String> params,IGGRequestListener listener) {
								// The null callback marks the fourth attempt as the last, so
								// handleResponse reports its result even on error.
								postCGIRequestForUnflatStruct(retryURL(url,4), params, extraHeaders, 3000, 3000, listener, null);
							}});
					}});
			}});
	}
	
	/**
	 * 单次post请求，结果交给handleResponse处理。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param connecttimeout
	 * @param readtimeout
	 * @param listener
	 * @param retry
	 */
	private void postCGIRequestForUnflatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			int connecttimeout, int readtimeout, final IGGRequestListener listener,final IGGRetryCallBack retry) {
		// The delegate returns the same extraHeaders map on every attempt, so headers are
		// identical across retries.
		service.CGIPostRequest(cgiURL, params, connecttimeout, readtimeout, new IGGService.HeaderDelegate() {
			
			@Override
			public HashMap<String, String> getHeader() {
				return extraHeaders;
			}
		}, new IGGService.CGIRequestListenerWithIGGException() {

			@Override
			public void onCGIRequestFinished(IGGException e, JSONObject result,String zid) {
				// cgiURL here is this attempt's URL, which becomes the base for the next retry
				// URL.
				handleResponse(cgiURL, params, listener, e, result, zid, retry);
			}
		});
	}

	/**
	 * post请求（CGIPostRequestForFlatStruct），失败时依次用重试URL再请求最多三次。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param listener
	 */
	public void postCGIRequestForFlatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			final IGGRequestListener listener) {
		
		// Same four-step chain and timeouts as the unflat post, with each step sent through
		// CGIPostRequestForFlatStruct.
		postCGIRequestForFlatStruct(cgiURL,params,extraHeaders,5000,5000,listener,new IGGRetryCallBack() {
			
			@Override
			public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
				// Same second step as the unflat post: type 2 URL and 3000/3000 timeouts.
				postCGIRequestForFlatStruct(retryURL(url,2), params, extraHeaders, 3000, 3000, listener, new IGGRetryCallBack() {
					
					@Override
					public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
						postCGIRequestForFlatStruct(retryURL(url,3), params, extraHeaders, 5000, 5000, listener, new IGGRetryCallBack() {

							@Override
							public void retry(String url,HashMap<String, String> params,IGGRequestListener listener) {
								postCGIRequestForFlatStruct(retryURL(url,4), params, extraHeaders, 3000, 3000, listener, null);
							}});
					}});
			}});
	}

	/**
	 * 单次post请求，结果交给handleResponse处理。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param connecttimeout
	 * @param readtimeout
	 * @param listener
	 * @param retry
	 */
	private void postCGIRequestForFlatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			int connecttimeout, int readtimeout, final IGGRequestListener listener,final IGGRetryCallBack retry) {
		// Differs from the unflat post only in calling CGIPostRequestForFlatStruct; the response
		// goes through the same handleResponse rule.
		service.CGIPostRequestForFlatStruct(cgiURL, params, connecttimeout, readtimeout, new IGGService.HeaderDelegate() {

			@Override
			public HashMap<String, String> getHeader() {
				return extraHeaders;
			}
		}, new IGGService.CGIRequestListenerWithIGGException() {

			@Override
			public void onCGIRequestFinished(IGGException e, JSONObject result,String zid) {
				handleResponse(cgiURL, params, listener, e, result, zid, retry);
			}
		});
	}

	/**
	 * get请求（CGIGetRequest），失败时依次用重试URL再请求最多三次。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param listener
	 */
	public void getCGIRequestForUnflatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			final IGGRequestListener listener) {
		
		// Same chain as the post variants, with each attempt sent as a get; params go to every
		// attempt unchanged.
		getCGIRequestForUnflatStruct(cgiURL,params,extraHeaders,5000,5000,listener,new IGGRetryCallBack() {
			
			@Override
			public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
				getCGIRequestForUnflatStruct(retryURL(url,2), params, extraHeaders, 3000, 3000, listener, new IGGRetryCallBack() {
					
					@Override
					public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
						getCGIRequestForUnflatStruct(retryURL(url,3), params, extraHeaders, 5000, 5000, listener, new IGGRetryCallBack() {

							@Override
							public void retry(String url,HashMap<String, String> params,IGGRequestListener listener) {
								getCGIRequestForUnflatStruct(retryURL(url,4), params, extraHeaders, 3000, 3000, listener, null);
							}});
					}});
			}});
	}

	/**
	 * 单次get请求，结果交给handleResponse处理。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param connecttimeout
	 * @param readtimeout
	 * @param listener
	 * @param retry
	 */
	private void getCGIRequestForUnflatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			int connecttimeout, int readtimeout, final IGGRequestListener listener,final IGGRetryCallBack retry) {
		// Plain get via CGIGetRequest with this attempt's timeouts; the result goes through
		// handleResponse like every other variant.
		service.CGIGetRequest(cgiURL, params, connecttimeout, readtimeout, new IGGService.HeaderDelegate() {
			
			@Override
			public HashMap<String, String> getHeader() {
				return extraHeaders;
			}
		}, new IGGService.CGIRequestListenerWithIGGException() {

			@Override
			public void onCGIRequestFinished(IGGException e, JSONObject result,String zid) {
				handleResponse(cgiURL, params, listener, e, result, zid, retry);
			}
		});
	}

	/**
	 * get请求（CGIGetRequestForUnflatStruct），失败时依次用重试URL再请求最多三次。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param listener
	 */
	public void getCGIRequestForFlatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			final IGGRequestListener listener) {
		
		// Each retry here calls the private flat-struct get overload, passing the previous
		// attempt's URL through retryURL with the next type.
		getCGIRequestForFlatStruct(cgiURL,params,extraHeaders,5000,5000,listener,new IGGRetryCallBack() {
			
			@Override
			public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
				getCGIRequestForFlatStruct(retryURL(url,2), params, extraHeaders, 3000, 3000, listener, new IGGRetryCallBack() {
					
					@Override
					public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
						getCGIRequestForFlatStruct(retryURL(url,3), params, extraHeaders, 5000, 5000, listener, new IGGRetryCallBack() {

							@Override
							public void retry(String url,HashMap<String, String> params,IGGRequestListener listener) {
								getCGIRequestForFlatStruct(retryURL(url,4), params, extraHeaders, 3000, 3000, listener, null);
							}});
					}});
			}});
	}

	/**
	 * 单次get请求，结果交给handleResponse处理。
	 * @param cgiURL
	 * @param params
	 * @param extraHeaders
	 * @param connecttimeout
	 * @param readtimeout
	 * @param listener
	 * @param retry
	 */
	private void getCGIRequestForFlatStruct(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			int connecttimeout, int readtimeout, final IGGRequestListener listener,final IGGRetryCallBack retry) {
		// Sends through CGIGetRequestForUnflatStruct with the captured headers and this attempt's
		// timeouts.
		service.CGIGetRequestForUnflatStruct(cgiURL, params, connecttimeout, readtimeout, new IGGService.HeaderDelegate() {
		
			@Override
			public HashMap<String, String> getHeader() {
				return extraHeaders;
			}
		}, new IGGService.CGIRequestListenerWithIGGException() {

			@Override
			public void onCGIRequestFinished(IGGException e, JSONObject result,String zid) {
				handleResponse(cgiURL, params, listener, e, result, zid, retry);
			}
		});
	}
	
	/**
	 * send post CGI general request
	 * @param cgiURL -- CGI URL
	 * @param postData -- post data, in HashMap format
	 * @param extraHeaders
	 * @param listener
	 */
	public void postCGIGeneralRequest(final String cgiURL, final HashMap<String, String> postData, final HashMap<String, String> extraHeaders,
			final IGGRequestListener listener) {
		
		// postData goes to the first attempt and is then handed on by each retry callback as its
		// params argument, so every attempt posts the same map.
		postCGIGeneralRequest(cgiURL, postData, extraHeaders,5000,5000,listener,new IGGRetryCallBack() {
			
			@Override
			public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
				postCGIGeneralRequest(retryURL(url,2), params, extraHeaders, 3000, 3000, listener, new IGGRetryCallBack() {
					
					@Override
					public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
						postCGIGeneralRequest(retryURL(url,3), params, extraHeaders, 5000, 5000, listener, new IGGRetryCallBack() {

							@Override
							public void retry(String url,HashMap<String, String> params,IGGRequestListener listener) {
								postCGIGeneralRequest(retryURL(url,4), params, extraHeaders, 3000, 3000, listener, null);
							}});
					}});
			}});
	}

	/**
	 * send post CGI general request
	 * @param cgiURL -- CGI URL
	 * @param postData -- post data, in HashMap format
	 * @param extraHeaders
	 * @param connecttimeout
	 * @param readtimeout
	 * @param listener
	 * @param retry
	 */
	private void postCGIGeneralRequest(final String cgiURL,
			final HashMap<String, String> postData, final HashMap<String, String> extraHeaders,int connecttimeout, int readtimeout,
			final IGGRequestListener listener,final IGGRetryCallBack retry) {
		
		// Uses CGIGeneralPostRequest; the result is routed with postData as params, so a retry
		// resends the same data.
		service.CGIGeneralPostRequest(cgiURL, postData,connecttimeout,readtimeout, new IGGService.HeaderDelegate() {
			
			@Override
			public HashMap<String, String> getHeader() {
				return extraHeaders;
			}
		}, new IGGService.CGIRequestListenerWithIGGException() {

			@Override
			public void onCGIRequestFinished(IGGException e, JSONObject result,String zid) {
				handleResponse(cgiURL, postData, listener, e, result, zid, retry);
			}
		});
	}

	/**
	 * 
	 * send get CGI general request
	 * @param cgiURL -- CGI URL
	 * @param params
	 * @param extraHeaders
	 * @param listener
	 */
	public void getCGIGeneralRequest(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			final IGGRequestListener listener) {
		
		// Get counterpart of the general post, with the same timeouts 5000, 3000, 5000, 3000 and
		// retry types 2, 3, 4.
		getCGIGeneralRequest(cgiURL,params,extraHeaders,5000,5000,listener,new IGGRetryCallBack() {
			
			@Override
			public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
				getCGIGeneralRequest(retryURL(url,2), params, extraHeaders, 3000, 3000, listener, new IGGRetryCallBack() {
					
					@Override
					public void retry(String url, HashMap<String, String> params,IGGRequestListener listener) {
						getCGIGeneralRequest(retryURL(url,3), params, extraHeaders, 5000, 5000, listener, new IGGRetryCallBack() {

							@Override
							public void retry(String url,HashMap<String, String> params,IGGRequestListener listener) {
								getCGIGeneralRequest(retryURL(url,4), params, extraHeaders, 3000, 3000, listener, null);
							}});
					}});
			}});
	}

	/**
	 * 
	 * send get CGI general request
	 * @param cgiURL -- CGI URL
	 * @param params
	 * @param extraHeaders
	 * @param connecttimeout
	 * @param readtimeout
	 * @param listener
	 * @param retry
	 */
	private void getCGIGeneralRequest(final String cgiURL, final HashMap<String, String> params, final HashMap<String, String> extraHeaders,
			int connecttimeout, int readtimeout, final IGGRequestListener listener,final IGGRetryCallBack retry) {
		// Sends through CGIGeneralGetRequest; the response follows the same handleResponse rule as
		// the general post.
		service.CGIGeneralGetRequest(cgiURL, params, connecttimeout, readtimeout, new IGGService.HeaderDelegate() {
			
			@Override
			public HashMap<String, String> getHeader() {
				return extraHeaders;
			}
		}, new IGGService.CGIRequestListenerWithIGGException() {

			@Override
			public void onCGIRequestFinished(IGGException e, JSONObject result,String zid) {
				handleResponse(cgiURL, params, listener, e, result, zid, retry);
			}
		});
	}
	
	private void handleResponse(String cgiURL,
			HashMap<String, String> params,final IGGRequestListener listener, IGGException e,
			JSONObject result, String zid, IGGRetryCallBack retry) {
		// Calls the listener and stops when the attempt succeeded, retry is off or this is the
		// last step; otherwise it starts the next attempt. e is dereferenced unconditionally, so
		// the service must always pass a non-null IGGException. Example: attempt 2 fails with
		// retry on, so its callback runs attempt 3 with retryURL(url, 3).
		if(!e.isOccurred() || !isUseRetry || retry == null) {
			listener.onIGGRequestFinished(e, result,zid);
		}else {
			retry.retry(cgiURL, params, listener);
		}
	}
	
	// rebuilds the CGI URL for the given retry attempt from the path and query of the original URL
	private String retryURL(String cgiURL,int type) {
		try {
			// Example: for a cgiURL with path /a/b and query x=1, getCGIURL receives /a/b?x=1 with
			// the given type; protocol and host are only logged, not reused.
			URL url = new URL(cgiURL);
			String protocol = url.getProtocol();
			String host = url.getHost();
			String file = url.getPath();
			String query = url.getQuery();
			LogUtils.i(TAG, "protocol:"+protocol+",host:"+host+",path:"+file);
			// A URL without a query passes the bare path, so no trailing ? is added.
			String retryURL = IGGURLHelper.getCGIURL(file+(query != null ? "?"+query : ""),type);
			LogUtils.i(TAG, "retryURL:"+retryURL);
			return retryURL;
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}
		// A malformed URL is logged and yields an empty string, which the next attempt then uses
		// as its URL.
		return "";
	}

	/**
	 * Setting false makes the next response end its chain and go straight to the listener.
	 */
	public void setUseRetry(boolean isUseRetry) {
		this.isUseRetry = isUseRetry;
	}
}
