/*
 * Plain text view that applies the shared Application.fontFace in every constructor, once the
 * superclass has read its attributes.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallavan.todolist.Application;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);

        // The face is swapped only when USE_FONT is true and fontFace is non-null; otherwise the
        // text keeps its inherited typeface.
        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }

    public FontTextView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);

        if(Application.USE_FONT&&Application.fontFace!=null)
            setTypeface(Application.fontFace);
    }
}
