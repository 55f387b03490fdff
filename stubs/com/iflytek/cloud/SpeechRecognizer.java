// Stand-in for iFlytek MSC's SpeechRecognizer (not served by any registry). The speech engine is
// a device service and is not rebuilt: it keeps its parameters, and each dictation reports to
// the listener, on the main thread, that no speech engine is present.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** Error code of every dictation: there is no speech engine on this device. */
    public static final int ERROR_NO_ENGINE = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    /** A null value clears the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ERROR_NO_ENGINE, "没有可用的语音引擎"));
            }
        });
        return ERROR_NO_ENGINE;
    }

    public void stopListening() {
    }
}
