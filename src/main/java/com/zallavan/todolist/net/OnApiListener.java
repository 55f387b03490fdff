/*
 * Result callbacks from HttpRestClient, keyed by the api's key URL.
 */
package com.zallavan.todolist.net;

public interface OnApiListener {
	void Success(String key, Object obj);

	void Failed(String key, int code, String msg);
}
