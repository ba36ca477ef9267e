/*
 * Shows a list of collected articles in a RecyclerView, where every row has a delete button that
 * stays visible. getItemViewType maps each entry's display type letter to one of four view types,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in title,
 * source, author, relative time and any thumbnails. A delete click records the row's position in
 * selectedPosition and sends a delCollect request for that article id through the
 * BaseNetPortManager built from the constructor's handler. A click on the row body is passed to
 * the optional OnItemClickListener. Both kinds of click go through MethodFlagCache.isThrottled
 * first.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.model.BaseNetPortManager;
import com.calritra.society.model.CollectEntity;
import com.calritra.society.model.articleDto;
import com.synelio.network.RequestResultHandler;

import java.util.List;

import unnamed.MethodFlagCache;
import unnamed.SocialLoginShareHelper;

/**
 * 文章列表中一直有删除按钮的adapter
 */

public class SubPrimaryRecyclerViewWithDelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; typeA is 0,
     * so an unrecognized display type gets the same layout as A.
     */
    private int typeA = 0, typeB = 1, typeC = 2, typeD = 3;
    /**
     * Held as given, not copied, so getItemCount and binding read the caller's current list; each
     * CollectEntity needs an articleDto, since both the view type and the binding read it.
     */
    private List<CollectEntity> articles;
    /**
     * May be null; when set, image loads use Glide.with(fragment) so they follow the fragment's
     * lifecycle, otherwise the context is used.
     */
    private Fragment fragment;
    private Context context;
    private OnItemClickListener clickListener = null;
    /**
     * Sends the delete-collection requests; it is created in the constructor from the handler
     * passed in.
     */
    private BaseNetPortManager netPortManager;
    /**
     * Adapter position of the row whose delete button was last clicked, read back through
     * getSelectedPosition; it stays at the int default 0 until the first delete click.
     */
    private int selectedPosition;

    public SubPrimaryRecyclerViewWithDelAdapter(Fragment fragment, Context context, RequestResultHandler handler, List<CollectEntity> articles) {
        this.articles = articles;
        this.fragment = fragment;
        this.context = context;
        netPortManager = new BaseNetPortManager(handler, context);
    }

    /**
     * Optional; while it is null, row body clicks are ignored.
     */
    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        CollectEntity entity = articles.get(position);
        // Display type is compared case-insensitively, so "b" and "B" both give typeB; any other
        // letter, such as "E", falls through to 0, which equals typeA and shows the type A layout.
        return entity.getArticleDto().getDisplayType().equalsIgnoreCase("A") ? typeA :
                entity.getArticleDto().getDisplayType().equalsIgnoreCase("B") ? typeB :
                        entity.getArticleDto().getDisplayType().equalsIgnoreCase("C") ? typeC :
                                entity.getArticleDto().getDisplayType().equalsIgnoreCase("D") ? typeD : 0;
    }

    /**
     * Holder for display type A, using the news_typewithdel0 layout: one image plus the text
     * fields, a delete button and a clickable row layout.
     */
    public class NewsType0ViewHolder extends NewsTypeViewBaseHolder {
        public View splitLine;
        public TextView title;    //标题
        public TextView blockName;    //板块
        public TextView author;    //作者
        public TextView time;    //时间
        public ImageView image;  //图片

        public Button deleteButton;
        public LinearLayout itemLayout;
        public NewsType0ViewHolder(View view) {
            super(view);
            splitLine = view.findViewById(R.id.news_type0_splitline);
            title = view.findViewById(R.id.news_type0_title);
            blockName = view.findViewById(R.id.news_type0_blockname);
            author = view.findViewById(R.id.news_type0_author);
            time = view.findViewById(R.id.news_type0_time);
            image = view.findViewById(R.id.news_type0_image);

            // Every layout uses the shared id btnDelete, so the throttle check below is keyed on
            // the same id for every row's delete button, whatever its type.
            deleteButton = view.findViewById(R.id.btnDelete);
            itemLayout = view.findViewById(R.id.news_type0_ll);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click only acts when MethodFlagCache.isThrottled returns false for this
                    // button's view id.
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        // The position is stored on the adapter rather than kept locally, so after
                        // delCollect is sent, getSelectedPosition can tell which row's delete was
                        // clicked; it is the position from getAdapterPosition at click time.
                        selectedPosition = getAdapterPosition();
                        // The request carries only the article id; nothing is removed from
                        // articles here.
                        netPortManager.delCollect(articles.get(selectedPosition).getArticleid());
                    }
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        // Only the adapter position is handed over; the listener has to map it to
                        // the entry itself.
                        int position = getAdapterPosition();
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for display type B, with three image slots that onBindViewHolder fills from three
     * thumbnails; click handling is the same as in NewsType0ViewHolder.
     */
    public class NewsType1ViewHolder extends NewsTypeViewBaseHolder {
        public View splitLine;
        public TextView title;    //标题
        public TextView blockName;    //板块
        public TextView author;    //作者
        public TextView time;    //时间
        public ImageView image1, image2, image3;     //图片

        public Button deleteButton;
        public LinearLayout itemLayout;

        public NewsType1ViewHolder(View view) {
            super(view);
            splitLine = view.findViewById(R.id.news_type1_splitline);
            title = view.findViewById(R.id.news_type1_title);
            blockName = view.findViewById(R.id.news_type1_blockname);
            author = view.findViewById(R.id.news_type1_author);
            time = view.findViewById(R.id.news_type1_time);
            image1 = view.findViewById(R.id.news_type1_image1);
            image2 = view.findViewById(R.id.news_type1_image2);
            image3 = view.findViewById(R.id.news_type1_image3);

            deleteButton = view.findViewById(R.id.btnDelete);
            itemLayout = view.findViewById(R.id.news_type1_ll);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        selectedPosition = getAdapterPosition();
                        netPortManager.delCollect(articles.get(selectedPosition).getArticleid());
                    }
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        int position = getAdapterPosition();
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for display type C, which is text only: it looks up no image view, so
     * onBindViewHolder loads no thumbnails for it.
     */
    public class NewsType2ViewHolder extends NewsTypeViewBaseHolder {
        public View splitLine;
        public TextView title;    //标题
        public TextView blockName;    //板块
        public TextView author;    //作者
        public TextView time;    //时间

        public Button deleteButton;
        public LinearLayout itemLayout;
        public NewsType2ViewHolder(View view) {
            super(view);
            splitLine = view.findViewById(R.id.news_type2_splitline);
            title = view.findViewById(R.id.news_type2_title);
            blockName = view.findViewById(R.id.news_type2_blockname);
            author = view.findViewById(R.id.news_type2_author);
            time = view.findViewById(R.id.news_type2_time);

            deleteButton = view.findViewById(R.id.btnDelete);
            itemLayout = view.findViewById(R.id.news_type2_ll);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        selectedPosition = getAdapterPosition();
                        netPortManager.delCollect(articles.get(selectedPosition).getArticleid());
                    }
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        int position = getAdapterPosition();
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for display type D: one image like type A, but with the news_type3 ids and layout.
     */
    public class NewsType3ViewHolder extends NewsTypeViewBaseHolder {
        public View splitLine;
        public TextView title;    //标题
        public TextView blockName;    //板块
        public TextView author;    //作者
        public TextView time;    //时间
        public ImageView image;      //图片

        public Button deleteButton;
        public LinearLayout itemLayout;
        public NewsType3ViewHolder(View view) {
            super(view);
            splitLine = view.findViewById(R.id.news_type3_splitline);
            title = view.findViewById(R.id.news_type3_title);
            blockName = view.findViewById(R.id.news_type3_blockname);
            author = view.findViewById(R.id.news_type3_author);
            time = view.findViewById(R.id.news_type3_time);
            image = view.findViewById(R.id.news_type3_image);

            deleteButton = view.findViewById(R.id.btnDelete);
            itemLayout = view.findViewById(R.id.news_type3_ll);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        selectedPosition = getAdapterPosition();
                        netPortManager.delCollect(articles.get(selectedPosition).getArticleid());
                    }
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MethodFlagCache.isThrottled(view.getId())) {
                        int position = getAdapterPosition();
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Starts as null; since getItemViewType returns only 0 to 3, one of the four branches
        // below always replaces it.
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeA) {
            // Each type inflates its own with-delete layout, whose ids match the findViewById
            // calls in the holder.
            View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_typewithdel0, null);
            holder = new NewsType0ViewHolder(view0);
        } else if (viewType == typeB) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_typewithdel1, null);
            holder = new NewsType1ViewHolder(view1);
        } else if (viewType == typeC) {
            View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_typewithdel2, null);
            holder = new NewsType2ViewHolder(view2);
        } else if (viewType == typeD) {
            View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_typewithdel3, null);
            holder = new NewsType3ViewHolder(view3);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry's articleDto is fetched once and reused by whichever holder branch matches.
        articleDto articleDto = articles.get(position).getArticleDto();
        // The branches test the holder's class rather than viewType; this gives the same choice
        // because onCreateViewHolder builds exactly one holder class per view type.
        if (holder instanceof NewsType0ViewHolder) {
            NewsType0ViewHolder viewHolder = (NewsType0ViewHolder) holder;
            // The divider is hidden only for the first row; INVISIBLE keeps its space, and the
            // else branch shows it again when a recycled holder moves away from position 0.
            if (position == 0) {
                viewHolder.splitLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.splitLine.setVisibility(View.VISIBLE);
            }
            viewHolder.title.setText(articleDto.getTitle());
            // Only the first thumbnail is used; with an empty list, no load is started for this
            // row.
            if (articleDto.getThumbnails().size() > 0) {
                if (fragment != null) {
                    Glide.with(fragment).load(articleDto.getThumbnails().get(0)).dontAnimate().into(viewHolder.image);
                } else {
                    Glide.with(context).load(articleDto.getThumbnails().get(0)).dontAnimate().into(viewHolder.image);
                }
            }
            // A null or empty source hides the source label with GONE, so it takes no room; a
            // non-empty source makes it visible again on recycled rows.
            if (!TextUtils.isEmpty(articleDto.getSource())) {
                viewHolder.blockName.setVisibility(View.VISIBLE);
                viewHolder.blockName.setText(articleDto.getSource());
            } else {
                viewHolder.blockName.setVisibility(View.GONE);
            }
            viewHolder.author.setText(articleDto.getAuthor());
            // Publish time is shown as the string that SocialLoginShareHelper.formatTimeAgo
            // returns, not as the raw value.
            viewHolder.time.setText(SocialLoginShareHelper.formatTimeAgo(articleDto.getPublishTime()));
        } else if (holder instanceof NewsType1ViewHolder) {
            NewsType1ViewHolder viewHolder = (NewsType1ViewHolder) holder;
            if (position == 0) {
                viewHolder.splitLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.splitLine.setVisibility(View.VISIBLE);
            }
            viewHolder.title.setText(articleDto.getTitle());
            // Images load only when there are exactly three thumbnails, one per slot. With two or
            // four thumbnails, none of the three slots is loaded here, and they are cleared.
            if (articleDto.getThumbnails().size() == 3) {
                if (fragment != null) {
                    Glide.with(fragment).load(articleDto.getThumbnails().get(0)).dontAnimate().into(viewHolder.image1);
                    Glide.with(fragment).load(articleDto.getThumbnails().get(1)).dontAnimate().into(viewHolder.image2);
                    Glide.with(fragment).load(articleDto.getThumbnails().get(2)).dontAnimate().into(viewHolder.image3);
                } else {
                    Glide.with(context).load(articleDto.getThumbnails().get(0)).dontAnimate().into(viewHolder.image1);
                    Glide.with(context).load(articleDto.getThumbnails().get(1)).dontAnimate().into(viewHolder.image2);
                    Glide.with(context).load(articleDto.getThumbnails().get(2)).dontAnimate().into(viewHolder.image3);
                }
            } else {
                // A recycled row keeps none of an earlier article's pictures.
                Glide.clear(viewHolder.image1);
                Glide.clear(viewHolder.image2);
                Glide.clear(viewHolder.image3);
            }
            if (!TextUtils.isEmpty(articleDto.getSource())) {
                viewHolder.blockName.setVisibility(View.VISIBLE);
                viewHolder.blockName.setText(articleDto.getSource());
            } else {
                viewHolder.blockName.setVisibility(View.GONE);
            }
            viewHolder.author.setText(articleDto.getAuthor());
            viewHolder.time.setText(SocialLoginShareHelper.formatTimeAgo(articleDto.getPublishTime()));
        } else if (holder instanceof NewsType2ViewHolder) {
            // The same steps as the other branches, with no image handling.
            NewsType2ViewHolder viewHolder = (NewsType2ViewHolder) holder;
            if (position == 0) {
                viewHolder.splitLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.splitLine.setVisibility(View.VISIBLE);
            }
            viewHolder.title.setText(articleDto.getTitle());
            if (!TextUtils.isEmpty(articleDto.getSource())) {
                viewHolder.blockName.setVisibility(View.VISIBLE);
                viewHolder.blockName.setText(articleDto.getSource());
            } else {
                viewHolder.blockName.setVisibility(View.GONE);
            }
            viewHolder.author.setText(articleDto.getAuthor());
            viewHolder.time.setText(SocialLoginShareHelper.formatTimeAgo(articleDto.getPublishTime()));
        } else if (holder instanceof NewsType3ViewHolder) {
            NewsType3ViewHolder viewHolder = (NewsType3ViewHolder) holder;
            if (position == 0) {
                viewHolder.splitLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.splitLine.setVisibility(View.VISIBLE);
            }
            viewHolder.title.setText(articleDto.getTitle());
            // As for type A, only thumbnail 0 is loaded, and nothing is loaded when the list is
            // empty.
            if (articleDto.getThumbnails().size() > 0) {
                if (fragment != null) {
                    Glide.with(fragment).load(articleDto.getThumbnails().get(0)).dontAnimate().into(viewHolder.image);
                } else {
                    Glide.with(context).load(articleDto.getThumbnails().get(0)).dontAnimate().into(viewHolder.image);
                }
            }
            if (!TextUtils.isEmpty(articleDto.getSource())) {
                viewHolder.blockName.setVisibility(View.VISIBLE);
                viewHolder.blockName.setText(articleDto.getSource());
            } else {
                viewHolder.blockName.setVisibility(View.GONE);
            }
            viewHolder.author.setText(articleDto.getAuthor());
            viewHolder.time.setText(SocialLoginShareHelper.formatTimeAgo(articleDto.getPublishTime()));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list.
        return articles.size();
    }

    /**
     * Returns the position stored by the last delete click, or 0 if there has been none yet.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Callback for taps on a row's body layout, given the adapter position at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
