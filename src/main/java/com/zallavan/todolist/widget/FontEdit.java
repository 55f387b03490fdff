/*
 * Editable text field that applies the shared Application.fontFace in each constructor, once the
 * superclass has read its attributes.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zallavan.todolist.Application;

public class FontEdit extends AppCompatEditText {

    public FontEdit(Context context) {
        super(context);

        // Only when USE_FONT is set and fontFace is non-null is the typeface replaced; otherwise
        // the one from XML or the theme remains.
        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }

    public FontEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }

    public FontEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }
}
