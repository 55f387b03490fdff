// Stand-in for the flask colour picker's OnColorSelectedListener (not served by any registry):
// told each colour the user taps.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
