/*
 * Draws the popup shown over a highlighted chart point as one line of text: the x label followed
 * by every series' value at that x. The key list and the series map must both be set through the
 * setters before the chart highlights anything, because refreshContent reads both. getOffset
 * places the popup above the point, centred for most points and shifted left for the last two.
 */
package com.zallavan.todolist.widget;

import android.content.Context;
import android.widget.TextView;

import com.zallavan.todolist.R;
import com.zallavan.todolist.util.LogHelper;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChartMakerView extends MarkerView {
    private Entry entry;
    private LinkedHashMap<String, ArrayList<Entry>> pointListMap;
    private ArrayList<String> keyList;
    private MPPointF mpPointF;
    private MPPointF mpPointFend;
    private TextView tvContent;
    /**
     * Prints at most two decimals and drops trailing zeros, so 2.0 prints as "2" and 3.456 as
     * "3.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    public ChartMakerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.maker_text);
    }

    public void setKeyList(ArrayList<String> keyList) {
        this.keyList = keyList;
    }

    public void setPointListMap(LinkedHashMap<String, ArrayList<Entry>> pointListMap) {
        this.pointListMap = pointListMap;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        LogHelper.i(ChartMakerView.class, "refreshContent e = " + e.toString());
        entry = e;
        // The entry's x is used as an index, so x values must be 0-based positions into keyList
        // and into each series. Series are visited in the map's insertion order: x 2 with key
        // "Mon" and series values 3.5 and 2.0 gives "Mon  3.5  2".
        String text = keyList.get((int) e.getX());
        for (Map.Entry<String, ArrayList<Entry>> mapEntry : pointListMap.entrySet()) {
            ArrayList<Entry> lineList = mapEntry.getValue();
            for (int i = 0; i < lineList.size(); i++) {
                if (i == (int)e.getX()) {
                    text += "  " + decimalFormat.format(lineList.get(i).getY());
                }
            }
        }
        tvContent.setText(text);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // 最后两个点的Marker放在点的左边，避免超出图表
        if (entry != null && keyList != null && (entry.getX() == keyList.size() - 1 || entry.getX() == keyList.size() - 2)) {
            // Both offsets are computed from the view size at the first call and then reused. An x
            // of -width puts the popup's right edge on the point, and -1.2 times the height lifts
            // it above the point with a small gap.
            if (mpPointFend == null) {
                mpPointFend = new MPPointF(-getWidth(), (float)(-getHeight() * 1.2));
            }
            return mpPointFend;
        } else {
            if (mpPointF == null) {
                // An x of -width/2 centres the popup horizontally on the point.
                mpPointF = new MPPointF(-getWidth() / 2, (float) (-getHeight() * 1.2));
            }
            return mpPointF;
        }
    }
}
