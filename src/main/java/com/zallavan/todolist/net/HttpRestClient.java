/*
 * Sends every AbsApi request through one shared AsyncHttpClient. api picks GET or POST from the
 * api's HttpType, and a POST goes either as a JSON body or as form params. The URL is BASE_URL
 * followed by the api's key URL, and that key URL also names the request in every listener
 * callback. A reply accepted at the HTTP level is parsed by the api's own parser and reaches
 * Success with the parsed object, or Failed with the server's code and message; a transport
 * failure reaches Failed with code -1 and a localized string. The client is built by initClient,
 * which the send methods call lazily, and it carries a fixed authorization header.
 */
package com.zallavan.todolist.net;

import com.zallavan.todolist.Application;
import com.zallavan.todolist.R;
import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HttpRestClient {

	// The system property todolist.base_url points the app at another backend (the start and the tests use the stand-in).
	public static final String BASE_URL = System.getProperty("todolist.base_url", "https://www.app-backend.example/");
	/**
	 * Shared by all requests; null until initClient runs or the first request is sent.
	 */
	private static AsyncHttpClient client;

	public static void initClient() {
		client = new AsyncHttpClient();
		client.addHeader("authorization", "YOUR_AUTHORIZATION");
	}

	public static void api(AbsApi api, final OnApiListener listener) {
		// A null api is dropped without calling the listener.
		if (api == null) {
			return;
		}
		if (api.getHttpType() == HttpType.GET) {
			apiGet(api, listener);
		} else if (api.getHttpType() == HttpType.POST) {
			apiPost(api, listener);
		}
	}

	private static void apiPost(final AbsApi api, final OnApiListener listener) {
		// JSON posts carry only the api's JSON body; the version, channel, package and app name
		// fields are added to form posts alone.
		if (api.isJsonPost()) {
			postJson(api.getKeyUrl(), api.getParamsJson(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							handSuccess(api, listener, statusCode, responseBody);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							handFailure(api, listener, statusCode);
						}
					});
		} else {
			RequestParams params = api.getParams();
			// Those fields are added only when the application context is set and the api supplied
			// params.
			if (Application.sContext != null) {
				if (params != null) {
					// The empty-string prefix turns any value into text, so a null meta-data
					// result is sent as the word null.
					params.add("versionCode",
							"" + Util.getVersionCode(Application.sContext));
					params.add("tdChannelCode",
							""
									+ Util.getAppMetaData(Application.sContext,
											"TD_CHANNEL_ID"));
					params.add("umChannelCode",
							""
									+ Util.getAppMetaData(Application.sContext,
											"UMENG_CHANNEL"));
					params.add("packageName",
							"" + Application.sContext.getPackageName());
					params.add("appName", "" + Application.sContext.getString(R.string.app_name));
				}
			}
			post(api.getKeyUrl(), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					handSuccess(api, listener, statusCode, responseBody);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					handFailure(api, listener, statusCode);
				}
			});
		}
	}

	private static void apiGet(final AbsApi api, final OnApiListener listener) {
		RequestParams params = api.getParams();
		get(api.getKeyUrl(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				handSuccess(api, listener, statusCode, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				handFailure(api, listener, statusCode);
			}
		});
	}

	private static void handSuccess(AbsApi api, OnApiListener listener,
			int statusCode, byte[] responseBody) {
		// Decoded with the platform default charset.
		String str = new String(responseBody);
		LogHelper.i(
				HttpRestClient.class,
				api.getKeyUrl() + " statusCode = " + statusCode
						+ ", response = " + str);
		ApiParser parser = api.getParser();
		Object o = parser.parse(str);
		// A reply accepted at the HTTP level still goes to Failed when the parser finds ret not
		// true, passing the parsed code and message.
		if (parser.getRet()) {
			if (listener != null) {
				listener.Success(api.getKeyUrl(), o);
			}
		} else {
			String errMsg = parser.getMessage();
			int code = parser.getCode();
			LogHelper.i(
					HttpRestClient.class,
					"Failure " + api.getKeyUrl() + "  code = " + code
							+ "  msg = " + errMsg);
			if (listener != null) {
				listener.Failed(api.getKeyUrl(), code, errMsg);
			}
		}
		parser.release();
	}

	private static void handFailure(AbsApi api, OnApiListener listener,
			int statusCode) {
		LogHelper.e(HttpRestClient.class, "Failure " + api.getKeyUrl()
				+ " statusCode = " + statusCode);
		if (listener != null) {
			// Code -1 is also what a parsed reply without a code key yields, so the code alone
			// does not separate transport errors from those replies.
			String err_msg = Application.sContext.getString(R.string.warn_connect_wrong_reset);
			listener.Failed(api.getKeyUrl(), -1, err_msg);
		}
	}

	public static void get(String path, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (client == null) {
			initClient();
		}
		client.get(getAbsoluteUrl(path), params, responseHandler);
		LogHelper.i(HttpRestClient.class, getAbsoluteUrl(path) + " "
				+ params);
	}

	public static void post(String path, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (client == null) {
			initClient();
		}
		client.post(getAbsoluteUrl(path), params, responseHandler);
		LogHelper.i(HttpRestClient.class, getAbsoluteUrl(path) + " "
				+ params);
	}

	private static void postJson(String path, JSONObject jsonObject,
			final AsyncHttpResponseHandler responseHandler) {
		// The body is the JSON text as UTF-8 bytes, sent with a JSON content type.
		ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString()
				.getBytes(StandardCharsets.UTF_8));
		entity.setContentType(new BasicHeader("Content-Type",
				"application/json"));
		if (client == null) {
			initClient();
		}
		client.post(Application.sContext, getAbsoluteUrl(path), entity,
				"application/json", responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation: the default base ends in a slash, so relative paths are given
		// without a leading one.
		return BASE_URL + relativeUrl;
	}
}
