/*
 * Holds a token string paired with a URL prefix. Both are set in the constructor and can be
 * replaced later through the setters, with no checks on either value.
 */
package com.zallavan.todolist.model;

public class Ny7Token {
    private String token;
    private String urlPrefix;

    public Ny7Token(String token, String urlPrefix) {
        this.token = token;
        this.urlPrefix = urlPrefix;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
}
