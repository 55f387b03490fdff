// Stand-in for the flask colour picker's ColorPickerClickListener (not served by any registry):
// the positive button's listener, handed the selected colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
