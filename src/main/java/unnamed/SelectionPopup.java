/*
 * Shows a list of items in a bottom popup and reports the tapped one through ItemSelectListener.
 * The popup, list view and adapter are built once, in the constructor. showPopup swaps new items
 * into the list the adapter already wraps and then displays the window. Tapping a row delivers
 * that row's item and dismisses the popup, while the cancel button only dismisses.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calritra.society.R;

import java.util.ArrayList;

public class SelectionPopup<T> implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    /**
     * Backing list shared with the adapter. It is refilled in place and never replaced, so the
     * adapter always sees the current contents.
     */
    private ArrayList<T> items = new ArrayList<>();
    private ArrayAdapter<T> adapter;
    private ItemSelectListener itemSelectListener;

    public SelectionPopup(Context context, ItemSelectListener itemSelectListener) {
        this.context = context;
        this.itemSelectListener = itemSelectListener;
        initPopup();
    }

    private void initPopup() {
        View parent = LayoutInflater.from(context).inflate(R.layout.map_navi_selection_layout, null);
        parent.findViewById(R.id.map_cancel_btn).setOnClickListener(this);

        ListView naviListView = (ListView) parent.findViewById(R.id.map_listview);
        naviListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (itemSelectListener != null) {
                    // getItemAtPosition returns the adapter's element of type T, which is passed
                    // on as an Object.
                    itemSelectListener.onItemSelected(parent.getItemAtPosition(position));
                }

                popupWindow.dismiss();
            }
        });

        // The ArrayAdapter shows each item's toString() in the travel_popwindow_item TextView of
        // every row.
        adapter = new ArrayAdapter<T>(
                context,
                R.layout.travel_popwindow_list_item,
                R.id.travel_popwindow_item, items);

        naviListView.setAdapter(adapter);
        popupWindow = PopupWindowUtils.createPopupWindow(context, parent);
    }

    public void showPopup(View locator, ArrayList<T> items) {
        // The argument must be non-null. Its elements are copied into the backing list, so later
        // changes to the caller's list do not appear until the next call.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(locator,
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_cancel_btn:
                popupWindow.dismiss();
                break;
        }
    }
}
