/*
 * Lists saved login numbers in a plain list view, one row per string in the given array, reusing
 * rows through the holder stored as each view's tag.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calritra.society.R;

/**
 * 登录界面历史号码显示
 */
public class LoginHistoryAdpter extends BaseAdapter {
    private Context context;
    private String[] historyNumbers;

    /**
     * With this constructor the array stays null and the list shows no rows.
     */
    public LoginHistoryAdpter() {

    }
    public LoginHistoryAdpter(Context context, String[] historyNumbers) {
        this.context = context;
        this.historyNumbers = historyNumbers;
    }

    @Override
    public int getCount() {
        return historyNumbers == null ? 0 : historyNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem or getItemId; getView reads the array directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String numbers = historyNumbers[position];
        // A row is inflated only when there is none to recycle; either way the holder comes from
        // the tag.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_loginhistory, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_historynum.setText(numbers);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_historynum)
        TextView tv_historynum;
        ViewHolder(View v) {
            // ButterKnife fills tv_historynum from the row through the matching view binding.
            ButterKnife.bind(this, v);
        }
    }


}
