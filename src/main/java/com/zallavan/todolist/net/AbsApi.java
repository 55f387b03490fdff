package com.zallavan.todolist.net;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Base of every request in net.api: HttpRestClient.api reads how to send it (type, form or JSON
 * body, key url) and which parser reads the answer.
 */
public abstract class AbsApi {

	public abstract RequestParams getParams();

	public abstract ApiParser getParser();

	public abstract boolean isJsonPost();

	public abstract JSONObject getParamsJson();

	public abstract HttpType getHttpType();

	public abstract String getKeyUrl();
}
