// Stand-in for the QQ open SDK's IUiListener (not served by any registry): the callbacks of a
// QQ request. onWarning has a default body because one of the app's listeners leaves it out.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
