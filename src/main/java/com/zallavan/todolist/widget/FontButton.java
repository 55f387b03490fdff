/*
 * Button that applies the shared Application.fontFace in every constructor, after the superclass
 * has applied its XML attributes and style.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zallavan.todolist.Application;

public class FontButton extends AppCompatButton {

    public FontButton(Context context) {
        super(context);

        // This runs after super so it overrides any typeface from attributes; when USE_FONT is off
        // or fontFace is null, the inherited typeface stays.
        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }
}
