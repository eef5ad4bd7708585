/*
 * Adapts a list of account strings for the account drop-down. The list comes from setListData and
 * the highlight from setSelectAccount, and getView reads both each time it binds a row. Each row
 * click passes its account out through the select listener, and a click on its delete mark goes to
 * the delete listener. setListData must be called before the view first asks for the count.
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
import com.pelnera.uc.listener.CustomPopWindowResultListener;

import java.util.List;

/**
 * Rows of remembered accounts. A click on a row selects the account and hands it to the select
 * listener; a click on its delete mark hands it to the delete listener, which removes it from
 * storage and sets the new list. The selected account is highlighted.
 */
public class CommonAccountListAdapter extends BaseAdapter {

    private Context mContext;
    private CustomPopWindowResultListener mSelectListener;
    private CustomPopWindowResultListener mDeleteListener;
    private List<String> mAccountList;
    /**
     * No account is highlighted until setSelectAccount is called or a row is clicked.
     */
    private String mSelectAccount = "";

    public CommonAccountListAdapter(Context context, CustomPopWindowResultListener selectListener, CustomPopWindowResultListener deleteListener) {
        mContext = context;
        mSelectListener = selectListener;
        mDeleteListener = deleteListener;
    }

    /**
     * Stores the caller's list reference and does not notify the view, so the caller must refresh
     * the list itself.
     */
    public void setListData(List<String> accountList) {
        mAccountList = accountList;
    }

    public void setSelectAccount(String account) {
        mSelectAccount = account;
    }

    @Override
    public int getCount() {
        // Would fail if setListData has not been called, because mAccountList stays null until
        // then.
        return mAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever a list with a different order is
        // set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old listeners and texts, and every step below sets them again
        // for the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.uc_common_account_list_item, parent, false);
        }
        TextView accountText = (TextView) convertView.findViewById(R.id.textView_uc_common_account_list_item_account);
        TextView deleteText = (TextView) convertView.findViewById(R.id.textView_uc_common_account_list_item_delete);

        final String account = mAccountList.get(position);
        accountText.setText(account);
        // Exact string match: with "a@x" selected, only rows whose text is "a@x" turn #DE3326 and
        // every other row is white.
        accountText.setTextColor(account.equals(mSelectAccount)
                ? Color.parseColor("#DE3326") : Color.parseColor("#FFFFFF"));

        // A new listener is made on each bind so that a recycled row reports its current account
        // and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated without notifyDataSetChanged, so the highlight only
                // moves when the rows are next bound.
                mSelectAccount = account;
                mSelectListener.onDataResult(account);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves mAccountList unchanged; the row stays until the listener's owner sets a
                // new list.
                mDeleteListener.onDataResult(account);
            }
        });
        return convertView;
    }
}
