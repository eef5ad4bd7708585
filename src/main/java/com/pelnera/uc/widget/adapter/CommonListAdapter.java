/*
 * Adapts a fixed list of PhoneAreaModel rows for the area-code drop-down. getView shows each
 * area's name and number. A row is highlighted when its number equals the selected one, and a
 * click makes that row's number the selection. The click also reports the number to the listener
 * and redraws the list, so the highlight follows the click right away.
 */
package com.pelnera.uc.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.core.model.PhoneAreaModel;
import com.pelnera.uc.listener.CustomPopWindowResultListener;

import java.util.List;

/**
 * Rows of phone areas (name and number). A click selects the row's area number and hands it to
 * the listener; the selected row is highlighted.
 */
public class CommonListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PhoneAreaModel> mPhoneAreaList;
    private CustomPopWindowResultListener mResultListener;
    /**
     * No row is highlighted until setSelectPhoneArea or a click sets an area number.
     */
    private String mSelectPhoneArea = "";

    public CommonListAdapter(Context context, List<PhoneAreaModel> phoneAreaList, CustomPopWindowResultListener resultListener) {
        mContext = context;
        // The list is held as given and never replaced, so a null list fails on the first
        // getCount.
        mPhoneAreaList = phoneAreaList;
        mResultListener = resultListener;
    }

    public void setSelectPhoneArea(String areaNumber) {
        mSelectPhoneArea = areaNumber;
    }

    @Override
    public int getCount() {
        // The row count is the list size; there is no header or extra row.
        return mPhoneAreaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhoneAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.uc_common_list_item, parent, false);
        }
        TextView areaNameText = (TextView) convertView.findViewById(R.id.textView_uc_common_list_item_area_name);
        TextView areaNumberText = (TextView) convertView.findViewById(R.id.textView_uc_common_list_item_area_number);

        final PhoneAreaModel phoneAreaModel = mPhoneAreaList.get(position);
        areaNameText.setText(phoneAreaModel.getAreaName());
        areaNumberText.setText(phoneAreaModel.getAreaNumber());

        // Matches on the area number, not the name, so two areas sharing the number "+1" are both
        // highlighted when "+1" is selected.
        int textColor = phoneAreaModel.getAreaNumber().equals(mSelectPhoneArea)
                ? Color.parseColor("#DE3326") : Color.parseColor("#FFFFFF");
        areaNameText.setTextColor(textColor);
        areaNumberText.setTextColor(textColor);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is set before the listener runs and the list redraws, so the
                // redraw already colours the new row red and the old one white.
                mSelectPhoneArea = phoneAreaModel.getAreaNumber();
                mResultListener.onDataResult(phoneAreaModel.getAreaNumber());
                // Without this redraw, the old row would stay red until it was bound again.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
