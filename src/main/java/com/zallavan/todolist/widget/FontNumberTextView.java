/*
 * Text view for numbers that applies the separate Application.fontFaceNumber typeface in every
 * constructor, after the superclass has applied its attributes.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallavan.todolist.Application;

public class FontNumberTextView extends AppCompatTextView {

    public FontNumberTextView(Context context) {
        super(context);

        // Unlike the other font widgets, this check ignores USE_FONT and depends only on
        // fontFaceNumber being non-null.
        if(Application.fontFaceNumber!=null)
            setTypeface(Application.fontFaceNumber);
    }

    public FontNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(Application.fontFaceNumber!=null)
            setTypeface(Application.fontFaceNumber);
    }

    public FontNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(Application.fontFaceNumber!=null)
            setTypeface(Application.fontFaceNumber);
    }
}
