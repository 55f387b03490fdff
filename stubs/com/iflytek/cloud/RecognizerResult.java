// Stand-in for iFlytek MSC's RecognizerResult (not served by any registry): one piece of
// recognised text.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
