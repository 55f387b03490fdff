/*
 * Request methods that HttpRestClient.api dispatches on: GET or POST.
 */
package com.zallavan.todolist.net;

public enum HttpType {
	GET, POST
}
