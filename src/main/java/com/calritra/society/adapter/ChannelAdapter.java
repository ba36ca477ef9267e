/*
 * Drives a two-section channel grid in a RecyclerView. Position 0 is a header with an edit/finish
 * button, the user's channels follow, then a second header and the remaining channels. Both lists
 * are held by reference and changed in place, so getItemViewType, onBindViewHolder and the move
 * helpers all rely on the same offsets: one before myChannels, and myChannels.size() + 2 before
 * otherChannels. In edit mode a tap moves a channel between the lists: the data is moved and
 * notified first, then a bitmap copy of the tapped cell slides toward its predicted landing spot
 * over the RecyclerView's parent. A long press or a slow drag hands the cell to the supplied
 * ItemTouchHelper, whose reorders arrive through onItemMove, and leaving edit mode posts the
 * user's channel order to the server.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritra.society.R;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.ChannelEntity;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.ChannelSelectable;
import unnamed.ItemMoveListener;
import unnamed.FixedChannelNames;
import unnamed.ClickThrottle;

/**
 * Channels whose shown name is in FixedChannelNames.items cannot be dragged, never show the edit
 * icon and are not moved out of the user list by a tap.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements ItemMoveListener{
    private Context context;
    /**
     * Held by reference; entries are removed and inserted directly, so the caller's list reflects
     * every move.
     */
    private List<ChannelEntity> myChannels;
    private List<ChannelEntity> otherChannels;
    /**
     * Changed only by enterEditMode and exitEditMode; every bind and click handler reads it to
     * choose between edit and normal behavior.
     */
    private boolean editMode; //编辑模式
    private ItemTouchHelper itemTouchHelper;
    private LayoutInflater inflater;
    /**
     * Time of the last ACTION_DOWN seen in edit mode, shared by all channel cells and reset to 0
     * on up or cancel.
     */
    private long lastTouchTime;
    /**
     * Must be set before a user channel is tapped outside edit mode, because that tap calls it
     * without a null check.
     */
    public OnMyChannelItemClickListener itemClickListener; //条目点击监听
    /**
     * Request code sent with the save request so its result can be matched in
     * requestResultHandler.
     */
    private final int saveWhat = 5;

    //保存
    private BaseNetPortManager netPortManager;
    private RequestResultHandler requestResultHandler = new RequestResultHandler() {
        @Override
        public void handleResultMessage(RequestResult result) {
            if (saveWhat == result.what) { //保存个人频道

            }
        }
        @Override
        public void handleException(RequestResultException e) { }
    };
    /**
     * Created on the thread that builds the adapter and used only to defer one notifyItemMoved by
     * the 360 ms animation length.
     */
    private Handler handler = new Handler();

    public ChannelAdapter(Context context, ItemTouchHelper itemTouchHelper, List<ChannelEntity> myChannels, List<ChannelEntity> otherChannels){
        this.inflater = LayoutInflater.from(context);
        // Built with the same handler that receives the save result; it also supplies the request
        // headers in saveUserFolders.
        this.netPortManager = new BaseNetPortManager(requestResultHandler, context);
        this.itemTouchHelper = itemTouchHelper;
        this.context = context;
        this.myChannels = myChannels;
        this.otherChannels = otherChannels;
    }

    /**
     * Holder for a user channel cell; select and deselect swap the name's background between the
     * pressed and normal drawables.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ChannelSelectable {
        public TextView nameText;
        public ImageView editIcon;
        public MyViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv);
            editIcon = view.findViewById(R.id.img_edit);
        }
        @Override
        public void select() { nameText.setBackgroundResource(R.drawable.bg_channel_p); }
        @Override
        public void deselect() { nameText.setBackgroundResource(R.drawable.bg_channel); }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView editButton;
        public HeaderViewHolder(View view) {
            super(view);
            editButton = view.findViewById(R.id.tv_btn_edit);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder{
        private TextView label;
        public OtherViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 条目类型：0标题   1个人频道   2标题   3更多频道
     */
    @Override
    public int getItemViewType(int position) {
        // Maps a position to a type by the fixed offsets: with 5 user channels, 0 is type 0, 1 to
        // 5 are type 1, 6 is type 2 and 7 onward are type 3.
        return position == 0 ? 0 : position == myChannels.size() + 1 ? 2 : position > 0 && position < myChannels.size() + 1 ? 1 : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Listeners are attached once per created holder and read the holder's current adapter
        // position when fired, so they still work after moves.
        switch (viewType){
            case 0://标题头，含“编辑”按钮
                view = inflater.inflate(R.layout.item_my_channel_header, parent, false);
                final HeaderViewHolder headerHolder = new HeaderViewHolder(view);
                holder = headerHolder;
                //编辑按钮点击事件
                headerHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent here is the RecyclerView itself; the header's own label is
                        // switched to match the new mode, and onBindViewHolder applies the same
                        // label on rebind.
                        if (!editMode) { //进入编辑模式
                            enterEditMode((RecyclerView) parent);
                            headerHolder.editButton.setText(R.string.finish);
                        } else {//退出编辑模式
                            exitEditMode((RecyclerView) parent);
                            headerHolder.editButton.setText(R.string.edit);
                        }
                    }
                });
                break;
            case 1://我的频道
                view = inflater.inflate(R.layout.item_my, parent, false);
                final MyViewHolder myHolder = new MyViewHolder(view);
                holder = myHolder;
                //条目点击事件
                myHolder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickThrottle gates rapid repeat taps; a rejected tap does nothing.
                        if(!ClickThrottle.isClickAllowed()) return;

                        int myHolderPos = myHolder.getAdapterPosition();
                        if (editMode) { //编辑模式，移动条目到其他频道
                            RecyclerView recyclerView = (RecyclerView) parent;
                            // Position myChannels.size() + 2 is the first other channel, the slot
                            // a removed user channel lands in.
                            View firstOtherView = recyclerView.getLayoutManager().findViewByPosition(myChannels.size() + 2);
                            View currentView = recyclerView.getLayoutManager().findViewByPosition(myHolderPos);
                            TextView textView=currentView.findViewById(R.id.tv);
                            // Fixed channels stay in place when tapped in edit mode.
                            if(FixedChannelNames.items.contains(textView.getText().toString())){
                            }else{
                                // The animation runs only if the first other channel is currently
                                // an attached child; otherwise the channel moves without
                                // animation.
                                if(recyclerView.indexOfChild(firstOtherView) >= 0) { //如果“更多频道”已显示
                                    int targetX, targetY;
                                    int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                                    // When the user count minus one is a multiple of the span, the
                                    // last user channel is alone on its row, so removing it pulls
                                    // the second header up a row and the cell lands where that
                                    // header is now. Example with span 4 and 5 user channels: 4 %
                                    // 4 == 0, so the target is the header at position 6.
                                    if ((myChannels.size() - 1) % spanCount == 0) { //“更多频道”Group没有多余的空间，需先换行
                                        View headerView = recyclerView.getLayoutManager().findViewByPosition(myChannels.size() + 2 - 1);
                                        targetX = headerView.getLeft();
                                        targetY = headerView.getTop();
                                    } else { //“更多频道”Group有多余的空间，直接添加即可
                                        // Otherwise row count does not change and the cell lands
                                        // where the first other channel is drawn now.
                                        targetX = firstOtherView.getLeft();
                                        targetY = firstOtherView.getTop();
                                    }
                                    // Data move and notify come before the animation, which hides
                                    // the real cell while its snapshot slides to the target.
                                    moveToOtherChannels(myHolder);
                                    //开始动画
                                    playDropAnimation(recyclerView, currentView, targetX, targetY);
                                } else {
                                    moveToOtherChannels(myHolder);
                                }
                            }
                        } else {
                            //非编辑模式，回调条目点击
                            itemClickListener.onItemClick(v, myHolderPos - 1);
                        }
                    }
                });
                //条目长按事件
                myHolder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        //固定频道不可拖拽
                        if(v instanceof TextView&& FixedChannelNames.items.contains(((TextView) v).getText().toString())){
                            // Fixed channels consume the long press so nothing else reacts to it.
                            return true;
                        }
                        // Outside edit mode a long press enters edit mode and starts the drag at
                        // once; in edit mode it returns false and dragging is left to the touch
                        // listener.
                        if(!editMode) {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            enterEditMode(recyclerView);
                            View child=recyclerView.getChildAt(0);
                            // The header's text is set here only if the first attached child is
                            // position 0, meaning the header is on screen; otherwise the rebind
                            // sets it.
                            if(child==recyclerView.getLayoutManager().findViewByPosition(0)){
                                TextView textView=child.findViewById(R.id.tv_btn_edit);
                                textView.setText(R.string.finish);
                            }
                            itemTouchHelper.startDrag(myHolder);
                            return true;
                        }
                        return false;
                    }
                });
                //避免与OnTouchEvent冲突
                myHolder.nameText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // In edit mode a MOVE more than 100 ms after DOWN starts a drag for a
                        // non-fixed channel, so quick taps still reach the click listener.
                        if(editMode){
                            switch (MotionEventCompat.getActionMasked(event)) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    long currentTime = System.currentTimeMillis();
                                    //保证从DOWN到MOVE超过100毫秒时才会执行TouchHelper的拖拽
                                    if(currentTime - lastTouchTime > 100 && v instanceof TextView && !FixedChannelNames.items.contains(((TextView) v).getText().toString())) {
                                        itemTouchHelper.startDrag(myHolder);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    lastTouchTime = 0;
                                    break;
                            }
                        }
                        // Returning false lets the click and long-click listeners still receive
                        // the event.
                        return false;
                    }
                });
                break;
            case 2://“更多频道”标题
                view = inflater.inflate(R.layout.item_other_channel_header, parent, false);
                // The second header has no bound data, so a plain holder is enough and
                // onBindViewHolder leaves it alone.
                holder = new RecyclerView.ViewHolder(view){};
                break;
            case 3://其他频道，直接添加
                view = inflater.inflate(R.layout.item_other, parent, false);
                final OtherViewHolder otherHolder = new OtherViewHolder(view);
                holder = otherHolder;
                otherHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if(!ClickThrottle.isClickAllowed()) return;

                        // Other channels move only in edit mode; outside it a tap does nothing.
                        if(editMode) { //只能在编辑模式下移动
                            RecyclerView recyclerView = (RecyclerView) parent;
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            int otherHolderPos = otherHolder.getAdapterPosition();
                            View startView = layoutManager.findViewByPosition(otherHolderPos);
                            // Position myChannels.size() is the last user channel; the tapped
                            // channel is appended right after it.
                            View targetView = layoutManager.findViewByPosition(myChannels.size() - 1 + 1);
                            if(recyclerView.indexOfChild(targetView) >= 0) { //如果“我的频道”已显示
                                int targetX, targetY;
                                // itemCount equals myChannels.size() + 1, the position of the
                                // second header.
                                int itemCount = myChannels.size() - 1 + 2;
                                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                                int spanCount = gridLayoutManager.getSpanCount();
                                // When myChannels.size() is a multiple of the span the user rows
                                // are full, so the new channel opens a row where the second header
                                // now sits. Example with span 4 and 8 user channels: (9 - 1) % 4
                                // == 0, so the target is position 9.
                                if((itemCount - 1) % spanCount == 0) { //“我的频道”Group没有多余的空间，需先换行
                                    //“更多频道”标题
                                    View moveView = layoutManager.findViewByPosition(itemCount);
                                    targetX = moveView.getLeft();
                                    targetY = moveView.getTop();
                                } else {
                                    //如果当前点击的视图是最后一个视图
                                    if (gridLayoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {

                                        //属于同一行的子视图个数
                                        int lineCount=getItemCount()-1-myChannels.size()-2;

                                        //当当前item个数n除以span的余数等于0时说明它还另起一行
                                        if(lineCount%spanCount==0){
                                            //条目在第一页时
                                            if(gridLayoutManager.findFirstVisibleItemPosition()==0){
                                                //条目在第一页不可全部可见时
                                                if(gridLayoutManager.findFirstCompletelyVisibleItemPosition()!=0){
                                                    //条目超出的额外长度为
                                                    int addLength=-recyclerView.getChildAt(0).getTop()-recyclerView.getPaddingTop();
                                                    // With the top of the list shown but the header
                                                    // partly scrolled off, addLength is the part of the
                                                    // first child hidden above the padding, and it is
                                                    // added to the target Y.
                                                    targetX = targetView.getLeft()+targetView.getWidth();
                                                    targetY = targetView.getTop()+addLength;
                                                }else{
                                                    targetX = targetView.getLeft()+targetView.getWidth();
                                                    targetY = targetView.getTop();
                                                }
                                            }else{
                                                // With the list scrolled past its first item, the
                                                // target Y is moved down by one cell height.
                                                targetX = targetView.getLeft()+targetView.getWidth();
                                                targetY = targetView.getTop()+targetView.getHeight();
                                            }
                                        }else {
                                            targetX = targetView.getLeft()+targetView.getWidth();
                                            targetY = targetView.getTop();
                                        }
                                    } else {
                                        System.out.println("current--No");
                                        targetX = targetView.getLeft()+targetView.getWidth();
                                        targetY = targetView.getTop();
                                    }
                                }
                                // If the tapped cell is the last visible item, is not first in its
                                // row, and the user rows have room, the notify waits until the
                                // animation ends; in every other case it is immediate.
                                if(otherHolderPos==gridLayoutManager.findLastVisibleItemPosition()){
                                    if((otherHolderPos-myChannels.size()-2)%spanCount!=0&&(itemCount-1)%spanCount!=0){
                                        //延迟一个动画周期
                                        moveToMyChannelsDelayed(otherHolder);
                                    } else {
                                        moveToMyChannels(otherHolder);
                                    }
                                }else{
                                    moveToMyChannels(otherHolder);
                                }

                                //开始动画
                                playDropAnimation(recyclerView, startView, targetX, targetY);
                            } else {
                                // The user section is not on screen, so the channel moves without
                                // animation.
                                moveToMyChannels(otherHolder);
                            }
                        }
                    }
                });
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by holder class and converts positions to list indices with the same offsets
        // getItemViewType uses.
        if(holder instanceof MyViewHolder) {
            MyViewHolder myHolder=(MyViewHolder) holder;
            String folderName=myChannels.get(position - 1).getFolderName();
            myHolder.nameText.setText(folderName);
            // Fixed channels are shown in dark grey and others in black, judged by the text just
            // set.
            if(FixedChannelNames.items.contains(myHolder.nameText.getText().toString())){
                myHolder.nameText.setTextColor(context.getResources().getColor(R.color.dark_grey_text));
            }else{
                myHolder.nameText.setTextColor(context.getResources().getColor(R.color.black_text));
            }
            // Edit icon follows the same rule as enterEditMode: visible only in edit mode and only
            // for non-fixed channels.
            if(editMode){
                if(FixedChannelNames.items.contains(myHolder.nameText.getText().toString())){
                    myHolder.editIcon.setVisibility(View.INVISIBLE);
                }else {
                    myHolder.editIcon.setVisibility(View.VISIBLE);
                }
            }else{
                myHolder.editIcon.setVisibility(View.INVISIBLE);
            }
        }else if(holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).label.setText(otherChannels.get(position - myChannels.size() - 2).getFolderName());
        }else if(holder instanceof HeaderViewHolder){
            if(editMode){
                ((HeaderViewHolder) holder).editButton.setText(R.string.finish);
            }else{
                ((HeaderViewHolder) holder).editButton.setText(R.string.edit);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the two headers; with both lists empty the grid still has 2 items.
        return myChannels.size() + otherChannels.size() + 2;
    }

    /**
     * Slides a snapshot of startView by the distance from its current left/top to (targetX,
     * targetY), both in the RecyclerView's child coordinates.
     */
    private void playDropAnimation(RecyclerView recyclerView, View startView, float targetX, float targetY) {
        // The snapshot is added to the RecyclerView's parent so it can move above cells that are
        // being rearranged.
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();//动画根容器

        final ImageView mirrorView = createDragImage(parent, recyclerView, startView);
        Animation animation = createMoveAnimation(targetX - startView.getLeft(), targetY - startView.getTop());
        // The real cell is hidden during the animation and shown again at its end, after the
        // snapshot is removed.
        startView.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                parent.removeView(mirrorView);
                if(startView.getVisibility() == View.INVISIBLE) {
                    startView.setVisibility(View.VISIBLE);
                }
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
    }
    private void moveToOtherChannels(MyViewHolder myHolder) {
        // Subtracting the header gives the list index; the channel goes to the front of
        // otherChannels, so its new position is the first other slot. Example: 5 user channels,
        // tap position 3: index 2 is removed, 4 remain, and it moves to position 6.
        int myHolderPos = myHolder.getAdapterPosition();
        int fromPosition = myHolderPos - 1;
        // Skips a position past the end of the user list.
        if(fromPosition <= myChannels.size() - 1) {
            ChannelEntity channel = myChannels.get(fromPosition);
            myChannels.remove(fromPosition);
            otherChannels.add(0, channel);
            int toPosition = myChannels.size() + 2;

            notifyItemMoved(myHolderPos, toPosition);
        }
    }

    private void moveToMyChannels(OtherViewHolder holder) {
        int otherHolderPos = moveOtherChannelToMy(holder);
        if(otherHolderPos != -1) {
            // After the append myChannels.size() is the position of the last user channel: 5
            // channels become 6 and the item moves to position 6.
            int toMyPos = myChannels.size() - 1 + 1;
            notifyItemMoved(otherHolderPos, toMyPos);
        }
    }
    /**
     * Moves the data at once but delays the notify by 360 ms, the animation length, so the grid
     * reflows after the snapshot lands.
     */
    private void moveToMyChannelsDelayed(final OtherViewHolder holder) {
        int otherHolderPos = moveOtherChannelToMy(holder);
        if(otherHolderPos != -1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The target is computed when the runnable runs, from myChannels as it is
                    // then.
                    int toMyPos = myChannels.size() - 1 + 1;
                    notifyItemMoved(otherHolderPos, toMyPos);

                }
            }, 360);
        }
    }
    /**
     * Removes the tapped other channel and appends it to myChannels, returning its old adapter
     * position, or -1 when the index is past the end of otherChannels. Example: 5 user channels,
     * tap position 8: index 1 is moved.
     */
    private int moveOtherChannelToMy(OtherViewHolder holder) {
        int otherHolderPos = holder.getAdapterPosition();
        int fromPosition = otherHolderPos - myChannels.size() - 2;
        if(fromPosition <= otherChannels.size() - 1) {
            ChannelEntity channel = otherChannels.get(fromPosition);
            otherChannels.remove(fromPosition);
            myChannels.add(channel);
        } else return -1;

        return otherHolderPos;
    }

    private ImageView createDragImage(ViewGroup parent, RecyclerView recyclerView, View itemView) {
        // Dropping and re-enabling the cache makes getDrawingCache render the cell as it looks
        // now.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);

        ImageView mirrorView = new ImageView(recyclerView.getContext());//build a mirror
        Bitmap cacheBitmap = itemView.getDrawingCache();
        // createBitmap makes the copy the mirror shows, taken before the cache is disabled below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        mirrorView.setImageBitmap(bitmap);
        itemView.setDrawingCacheEnabled(false);

        int[] itemLocation=new int[2];
        itemView.getLocationOnScreen(itemLocation);
        int[] recyclerLocation=new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

        // Left margin is the cell's screen X; top margin is its screen Y measured from the
        // RecyclerView's top, placing the snapshot over the cell inside the parent.
        lp.setMargins(itemLocation[0],itemLocation[1]-recyclerLocation[1],0,0);
        parent.addView(mirrorView, lp);

        return mirrorView;
    }
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions are adapter positions; subtracting 1 for the header gives list indices.
        // Example: moving position 2 to 4 removes index 1 and reinserts it at index 3.
        ChannelEntity channel = myChannels.get(fromPosition - 1);
        myChannels.remove(fromPosition - 1);
        myChannels.add(toPosition - 1, channel);
        notifyItemMoved(fromPosition, toPosition);
    }

    /** 进入编辑模式*/
    private void enterEditMode(RecyclerView recyclerView) {
        // The flag is set first so the rebind below and every listener see edit mode.
        editMode = true;

        // Shows icons on attached children at once; cells without a name view or edit icon, and
        // fixed channels, are skipped.
        int childCount = recyclerView.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View itemView = recyclerView.getChildAt(i);
            ImageView iconView = itemView.findViewById(R.id.img_edit);
            TextView textView=itemView.findViewById(R.id.tv);
            if(textView==null){
                continue;
            }
            if(FixedChannelNames.items.contains(textView.getText().toString())||iconView==null){
                continue;
            }else {
                iconView.setVisibility(View.VISIBLE);
            }
        }

        // Rebinding applies the same rule to cells that are not attached and relabels the header.
        notifyDataSetChanged();
    }

    /**
     * 退出编辑模式
     * @param recyclerView
     */
    private void exitEditMode(RecyclerView recyclerView) {
        // Clears the flag, hides icons on attached cells, rebinds, then sends the current user
        // channel order.
        editMode = false;
        int childCount = recyclerView.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View itemView = recyclerView.getChildAt(i);
            ImageView iconView = itemView.findViewById(R.id.img_edit);
            if(iconView != null) {
                iconView.setVisibility(View.INVISIBLE);
            }
        }
        notifyDataSetChanged();

        //保存用户的频道排列
        saveUserFolders();
    }
    /** 保存用户的频道排列
     * 调用此方法前请设置好新的myChannel值
     */
    public void saveUserFolders(){
        try {
            // Nothing is sent when the user list is null or empty.
            if(myChannels == null || myChannels.size() <= 0) return;
            String folderInfo="";
            // Joins folder ids in display order with commas, e.g. ids 3, 7, 9 give "3,7,9"; the
            // trailing comma is cut below.
            for (int i = 0; i < myChannels.size(); i++) {
                folderInfo+=myChannels.get(i).getFolderId()+",";
            }
            if (folderInfo.endsWith(",")){
                folderInfo=folderInfo.substring(0,folderInfo.length()-1);
            }
            JSONObject params = new JSONObject();
            params.put("folderLevel", "1");
            params.put("folderInfo",folderInfo);
            // The body carries folderLevel "1" and folderInfo; the request is sent asynchronously
            // with code saveWhat, and its result goes to requestResultHandler.
            Request request = new JSONPostRequest("user/saveUserFolder", netPortManager.getNetHeaderStringValue(), params.toString(), true, BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
            NetworkManager.getInstance().asynSendRequest(request, saveWhat, requestResultHandler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /** 创建移动动画 */
    private TranslateAnimation createMoveAnimation(float toXValue, float toYValue) {
        // Moves from the view's own spot by absolute pixel offsets over 360 ms; fillAfter holds
        // the snapshot at the end point until the end listener removes it.
        TranslateAnimation tranAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toXValue,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toYValue);
        tranAnim.setDuration(360);
        tranAnim.setFillAfter(true);
        return tranAnim;
    }

    /**
     * Receives taps on user channels outside edit mode, with the index into the user channel list.
     */
    public interface OnMyChannelItemClickListener{
        /** Item 点击回调*/
        void onItemClick(View view, int position);
    }
    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener){
        itemClickListener = listener;
    }

}
