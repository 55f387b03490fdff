/*
 * Text view that applies the shared font like the other font widgets and handles taps on
 * ClickableSpan regions in its own onTouchEvent. Touches that miss a span are not consumed.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.zallavan.todolist.Application;

public class LinkifyTextView extends AppCompatTextView {

    public LinkifyTextView(Context context) {
        super(context);

        if (Application.USE_FONT && Application.fontFace != null)
            setTypeface(Application.fontFace);
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Application.USE_FONT && Application.fontFace != null)
            setTypeface(Application.fontFace);
    }

    public LinkifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (Application.USE_FONT && Application.fontFace != null)
            setTypeface(Application.fontFace);
    }

    /**
     * super is not called, so the TextView's own touch handling never runs. Only DOWN and UP are
     * examined; every other action returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Spannable buffer = null;

        // Text that is not Spannable is never consumed here.
        if (getText() instanceof Spannable)
            buffer = (Spannable) getText();
        else
            return false;

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();

                // View coordinates become layout coordinates by removing padding and adding the
                // scroll offset: a touch at y 40 with top padding 10 and scroll 30 maps to layout
                // y 60.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))//判断坐标是否在超过文字区域，超过不响应spanClick
                    return false;

                // On DOWN the first span's range is selected to mark it, and on UP its onClick
                // fires. Both return true so the event is consumed.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);//判断ClickSpan
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP)
                        links[0].onClick(this);
                    else
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));

                    return true;
                }
                break;
        }

        return false;
    }

}
