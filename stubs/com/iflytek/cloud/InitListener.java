// Stand-in for iFlytek MSC's InitListener (not served by any registry). The app only passes
// null for it to SpeechRecognizer.createRecognizer.
package com.iflytek.cloud;

public interface InitListener {
}
