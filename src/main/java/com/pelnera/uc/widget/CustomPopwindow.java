package com.pelnera.uc.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of the given adapter's rows, width x height in px. A touch outside closes it.
 */
public class CustomPopwindow extends PopupWindow {

    public CustomPopwindow(Context context, ListAdapter adapter, int width, int height) {
        super(context);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#333333"));

        setContentView(listView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
