// Stand-in for NDialog (not served by any registry). The app uses only its button listener,
// which ViewUtil.showConfirmDialog calls with 1 for the confirm button and 0 for cancel.
package com.necer.ndialog;

public class NDialog {

    public interface OnConfirmListener {
        void onClick(int which);
    }
}
