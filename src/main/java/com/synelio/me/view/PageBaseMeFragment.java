/*
 * Base fragment for a page with a user area above a list of Cell rows; subclasses supply the user
 * view, the rows and the click handling. onInitContentView inflates the layout and finds the
 * views, then adds the user view and binds the adapter before calling initFinished, so the list is
 * ready by that hook. contralMyMessage changes one row's dot after setup.
 */
package com.synelio.me.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.me.R;
import com.synelio.base.widget.PageBaseFragment;
import com.synelio.me.adapter.MeListViewAdapter;
import com.synelio.me.model.Cell;

import java.util.List;

public abstract class PageBaseMeFragment extends PageBaseFragment {

    private final static String TAG = PageBaseMeFragment.class.getSimpleName();

    protected List<Cell> cellList;
    protected MeListViewAdapter listViewAdapter;
    protected LinearLayout meContainer;
    protected ListView meListView;
    protected LinearLayout content;
    protected LinearLayout userArea;

    @Override
    protected ViewGroup onInitContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        meContainer = (LinearLayout) inflater.inflate(
                R.layout.fragment_me, null);

        meListView = (ListView) meContainer.findViewById(R.id.Me_ListView);
        content = (LinearLayout) meContainer.findViewById(R.id.content);
        userArea = (LinearLayout) meContainer.findViewById(R.id.userArea);

        ViewGroup userView = generateUserUI();
        // generateUserUI may return null, in which case the user area stays empty.
        if(null != userView){
            userArea.addView(userView);
        }

        initAdapter();

        initFinished();

        return meContainer;
    }

    public abstract ViewGroup generateUserUI();
    public abstract List<Cell> generateDataSource();
    public void initAdapter(){
        cellList = generateDataSource();
        // With a null or empty source, neither the adapter nor the click listener is set, and
        // listViewAdapter stays null.
        if (cellList != null && cellList.size() > 0) {
            listViewAdapter = new MeListViewAdapter(cellList);
            meListView.setAdapter(listViewAdapter);
            // The position passed on indexes cellList directly, spacer rows included, though
            // disabled spacers never reach this listener.
            meListView.setOnItemClickListener((parent, view, position, id) -> {
                onListViewItemClick(parent, view, position, id);
            });
        }
    }

    public abstract void onListViewItemClick(AdapterView<?> parent, View view, int position, long id);
    /**
     * 内容视图初始化完成后调用
     * */
    protected void initFinished(){

    }

    public void contralMyMessage(int position, Integer dotImgId){
        // The cell is the same object the adapter holds, so the change shows after the refresh; a
        // null dotImgId hides the dot.
        cellList.get(position).setDotimgID(dotImgId);
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (meListView != null) {
            // Clearing the listener drops the lambda that refers back to this fragment.
            meListView.setOnItemClickListener(null);
        }
    }

}
