/*
 * Feeds a GridView from an array of drawable ids, with each item's id equal to its position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The emoji panel's grid: one image per drawable id, in the given order.
 */
public class EmojiGridAdapter extends BaseAdapter {
    private final Integer[] resIds;

    public EmojiGridAdapter(Integer[] resIds) {
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused rather than created again.
        ImageView view = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
        // 40 dp in pixels: at density 2.0 this is 80, so each cell is 80 by 80.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new GridView.LayoutParams(size, size));
        view.setImageResource(resIds[position]);
        return view;
    }
}
