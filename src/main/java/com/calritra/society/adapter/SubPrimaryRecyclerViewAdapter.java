/*
 * Binds a list of NewsInfo items to a RecyclerView in four row layouts, chosen by each item's
 * display type letter. getItemViewType turns the letter into a view type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder's views from the
 * item at the same position. The adapter and the caller share one list. A row tap marks that item
 * read in the list, asks for a full rebind so its title turns grey, and then reports the position
 * to the listener set through setClickListener. Images load through Glide, scoped to the fragment
 * when one was given and to the context otherwise.
 */
package com.calritra.society.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calritra.society.R;
import com.calritra.society.model.NewsInfo;

import java.util.List;

import unnamed.MethodFlagCache;
import unnamed.SocialLoginShareHelper;
import unnamed.StringUtils;

public class SubPrimaryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * View type codes 0 to 3 stand for display types A to D. getItemViewType returns only these
	 * values and onCreateViewHolder compares against them, so the two must stay in step.
	 */
	private int viewTypeA = 0;
	private int viewTypeB = 1;
	private int viewTypeC = 2;
	private int viewTypeD = 3;

	/**
	 * The caller's list itself is kept, not a copy. Item count, per-position type and bound data
	 * all read it, and the click handlers write read flags back into it.
	 */
	private List<NewsInfo> newsList;
	private Context context;
	/**
	 * May be null, in which case every image load falls back to the context.
	 */
	private Fragment fragment;
	/**
	 * Stays null until setClickListener is called; while it is null, taps neither mark items read
	 * nor report anything.
	 */
	private OnItemClickListener clickListener = null;

	public SubPrimaryRecyclerViewAdapter(Fragment fragment, Context context, List<NewsInfo> newsList) {
		this.newsList = newsList;
		this.fragment = fragment;
		this.context = context;
	}

	/**
	 * The click handlers read this field at tap time, so a later call changes the target for every
	 * row, including rows already on screen.
	 */
	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Letters match case-insensitively, so "a" and "A" both give 0. A letter outside A to D
		// also gives 0, and that item is shown with the type A single-image layout.
		NewsInfo newsInfo = newsList.get(position);
		return newsInfo.getDisplayType().equalsIgnoreCase("A") ? viewTypeA : newsInfo.getDisplayType().equalsIgnoreCase("B") ? viewTypeB : newsInfo.getDisplayType().equalsIgnoreCase("C") ? viewTypeC : newsInfo.getDisplayType().equalsIgnoreCase("D") ? viewTypeD : 0;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Stays null only for a view type other than 0 to 3, which getItemViewType never returns.
		RecyclerView.ViewHolder holder = null;
		if (viewType == viewTypeA) {
			// Inflating with attachToRoot false leaves adding the row to the parent to
			// RecyclerView itself.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_type0, parent, false);
			holder = new NewsType0ViewHolder(itemView);
		} else if (viewType == viewTypeB) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_type1, parent, false);
			holder = new NewsType1ViewHolder(itemView);
		} else if (viewType == viewTypeC) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_type2, parent, false);
			holder = new NewsType2ViewHolder(itemView);
		} else if (viewType == viewTypeD) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_type3, parent, false);
			holder = new NewsType3ViewHolder(itemView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Each branch repeats the same steps for its own holder class. Visibility and colour are
		// set on both sides of every condition because recycled holders keep whatever state the
		// previous item left in them.
		NewsInfo newsInfo = newsList.get(position);
		if (holder instanceof NewsType0ViewHolder) {
			NewsType0ViewHolder viewHolder = (NewsType0ViewHolder) holder;
			{
				// The first row hides its split line with INVISIBLE, which keeps the line's space
				// in the layout; every later row shows it.
				if (position == 0) {
					viewHolder.splitLineView.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.splitLineView.setVisibility(View.VISIBLE);
				}
				{
					viewHolder.titleView.setText(newsInfo.getTitle());
					// Read items get a light grey title and unread ones a near-black title. The
					// click handlers set the flag and rebind, so the colour changes right after a
					// tap.
					if (newsInfo.isRead()) {
						viewHolder.titleView.setTextColor(Color.parseColor("#a0a0a0"));
					} else {
						viewHolder.titleView.setTextColor(Color.parseColor("#161616"));
					}
				}
				// Only the first thumbnail is used; with a null or empty list, nothing is loaded
				// here.
				if (newsInfo.getThumbnails() != null && newsInfo.getThumbnails().size() > 0) {
					if (null != fragment) {
						// Glide.with(fragment) ties the request to that fragment's lifecycle, and
						// dontAnimate turns off Glide's default transition when the image appears.
						Glide.with(fragment).load(newsInfo.getThumbnails().get(0)).dontAnimate().into(viewHolder.imageView);
					} else {
						Glide.with(context).load(newsInfo.getThumbnails().get(0)).dontAnimate().into(viewHolder.imageView);
					}
				}
				{
					// An empty or null source hides the label with GONE, so it takes no space in
					// the row.
					if (!TextUtils.isEmpty(newsInfo.getSource())) {
						viewHolder.blockNameView.setVisibility(View.VISIBLE);
						viewHolder.blockNameView.setText(newsInfo.getSource());
					} else {
						viewHolder.blockNameView.setVisibility(View.GONE);
					}
				}
				{
					// A count of 12 reads "12阅读". A count that StringUtils.isNull rejects, or one
					// of zero or below, reads "0阅读".
					if (!StringUtils.isNull(newsInfo.getClickNum()) && newsInfo.getClickNum() > 0) {
						viewHolder.clickNumView.setText(newsInfo.getClickNum() + "阅读");
					} else {
						viewHolder.clickNumView.setText("0" + "阅读");
					}
				}
				{
					// Pinned items show the top label; others remove it with GONE.
					if (newsInfo.isTop()) {
						viewHolder.topView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.topView.setVisibility(View.GONE);
					}
				}
				{
					viewHolder.authorView.setText(newsInfo.getAuthor());
				}
				// The publish time is shown as the text SocialLoginShareHelper.formatTimeAgo
				// builds from it.
				viewHolder.timeView.setText(SocialLoginShareHelper.formatTimeAgo(newsInfo.getPublishTime()));

			}
		} else if (holder instanceof NewsType1ViewHolder) {
			NewsType1ViewHolder viewHolder = (NewsType1ViewHolder) holder;
			{
				if (position == 0) {
					viewHolder.splitLineView.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.splitLineView.setVisibility(View.VISIBLE);
				}
				{
					viewHolder.titleView.setText(newsInfo.getTitle());
					if (newsInfo.isRead()) {
						viewHolder.titleView.setTextColor(Color.parseColor("#a0a0a0"));
					} else {
						viewHolder.titleView.setTextColor(Color.parseColor("#161616"));
					}
				}
				{
					// The three-image layout loads only when there are exactly three thumbnails;
					// two or four load nothing. Each image view gets the thumbnail at its own
					// index, 0 to 2.
					if (newsInfo.getThumbnails() != null && newsInfo.getThumbnails().size() == 3) {
						if (null != fragment) {
							Glide.with(fragment).load(newsInfo.getThumbnails().get(0)).dontAnimate().into(viewHolder.imageView1);
							Glide.with(fragment).load(newsInfo.getThumbnails().get(1)).dontAnimate().into(viewHolder.imageView2);
							Glide.with(fragment).load(newsInfo.getThumbnails().get(2)).dontAnimate().into(viewHolder.imageView3);
						} else {
							Glide.with(context).load(newsInfo.getThumbnails().get(0)).dontAnimate().into(viewHolder.imageView1);
							Glide.with(context).load(newsInfo.getThumbnails().get(1)).dontAnimate().into(viewHolder.imageView2);
							Glide.with(context).load(newsInfo.getThumbnails().get(2)).dontAnimate().into(viewHolder.imageView3);
						}

					}
				}
				{
					if (!TextUtils.isEmpty(newsInfo.getSource())) {
						viewHolder.blockNameView.setVisibility(View.VISIBLE);
						viewHolder.blockNameView.setText(newsInfo.getSource());
					} else {
						viewHolder.blockNameView.setVisibility(View.GONE);
					}
				}
				{
					if (newsInfo.isTop()) {
						viewHolder.topView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.topView.setVisibility(View.GONE);
					}
				}
				{
					viewHolder.authorView.setText(newsInfo.getAuthor());
				}
				viewHolder.timeView.setText(SocialLoginShareHelper.formatTimeAgo(newsInfo.getPublishTime()));
				{
					if (!StringUtils.isNull(newsInfo.getClickNum()) && newsInfo.getClickNum() > 0) {
						viewHolder.clickNumView.setText(newsInfo.getClickNum() + "阅读");
					} else {
						viewHolder.clickNumView.setText("0" + "阅读");
					}
				}

			}

		} else if (holder instanceof NewsType2ViewHolder) {
			// In the text-only layout no image is loaded; the other steps match the other types.
			NewsType2ViewHolder viewHolder = (NewsType2ViewHolder) holder;
			{
				if (position == 0) {
					viewHolder.splitLineView.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.splitLineView.setVisibility(View.VISIBLE);
				}
				{
					viewHolder.titleView.setText(newsInfo.getTitle());
					if (newsInfo.isRead()) {
						viewHolder.titleView.setTextColor(Color.parseColor("#a0a0a0"));
					} else {
						viewHolder.titleView.setTextColor(Color.parseColor("#161616"));
					}
				}
				{
					if (!TextUtils.isEmpty(newsInfo.getSource())) {
						viewHolder.blockNameView.setVisibility(View.VISIBLE);
						viewHolder.blockNameView.setText(newsInfo.getSource());
					} else {
						viewHolder.blockNameView.setVisibility(View.GONE);
					}
				}
				{
					if (newsInfo.isTop()) {
						viewHolder.topView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.topView.setVisibility(View.GONE);
					}
				}
				{
					viewHolder.authorView.setText(newsInfo.getAuthor());
				}
				viewHolder.timeView.setText(SocialLoginShareHelper.formatTimeAgo(newsInfo.getPublishTime()));
				{
					if (!StringUtils.isNull(newsInfo.getClickNum()) && newsInfo.getClickNum() > 0) {
						viewHolder.clickNumView.setText(newsInfo.getClickNum() + "阅读");
					} else {
						viewHolder.clickNumView.setText("0" + "阅读");
					}
				}

			}
		} else if (holder instanceof NewsType3ViewHolder) {
			NewsType3ViewHolder viewHolder = (NewsType3ViewHolder) holder;
			{
				if (position == 0) {
					viewHolder.splitLineView.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.splitLineView.setVisibility(View.VISIBLE);
				}
				{
					viewHolder.titleView.setText(newsInfo.getTitle());
					if (newsInfo.isRead()) {
						viewHolder.titleView.setTextColor(Color.parseColor("#a0a0a0"));
					} else {
						viewHolder.titleView.setTextColor(Color.parseColor("#161616"));
					}
				}
				// Type D fills its single image the same way as type A, from the first thumbnail.
				if (newsInfo.getThumbnails() != null && newsInfo.getThumbnails().size() > 0) {
					if (null != fragment) {
						Glide.with(fragment).load(newsInfo.getThumbnails().get(0)).dontAnimate().into(viewHolder.imageView);
					} else {
						Glide.with(context).load(newsInfo.getThumbnails().get(0)).dontAnimate().into(viewHolder.imageView);
					}
				}
				{
					if (!TextUtils.isEmpty(newsInfo.getSource())) {
						viewHolder.blockNameView.setVisibility(View.VISIBLE);
						viewHolder.blockNameView.setText(newsInfo.getSource());
					} else {
						viewHolder.blockNameView.setVisibility(View.GONE);
					}
				}
				{
					if (newsInfo.isTop()) {
						viewHolder.topView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.topView.setVisibility(View.GONE);
					}
				}
				{
					viewHolder.authorView.setText(newsInfo.getAuthor());
				}
				viewHolder.timeView.setText(SocialLoginShareHelper.formatTimeAgo(newsInfo.getPublishTime()));
				{
					if (!StringUtils.isNull(newsInfo.getClickNum()) && newsInfo.getClickNum() > 0) {
						viewHolder.clickNumView.setText(newsInfo.getClickNum() + "阅读");
					} else {
						viewHolder.clickNumView.setText("0" + "阅读");
					}
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// This count must match the list that getItemViewType and onBindViewHolder index into, and
		// it does, since all three read newsList.
		return newsList.size();
	}

	// 显示类型A：单图布局
	public class NewsType0ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The holder fields are public so onBindViewHolder can set them directly. Each is looked
		 * up once in the constructor from the news_type0 ids.
		 */
		public View splitLineView;
		public TextView titleView;// 标题
		public TextView blockNameView;// 板块
		public TextView topView;// 置顶
		public TextView authorView;// 发布人
		public TextView timeView;// 时间
		public TextView clickNumView;// 阅读数
		public ImageView imageView;// 图片

		/**
		 * Finds each view by id once so that binding does no lookups, then attaches the row click
		 * handler.
		 */
		public NewsType0ViewHolder(View itemView) {
			super(itemView);

			splitLineView = itemView.findViewById(R.id.news_type0_splitline);
			titleView = itemView.findViewById(R.id.news_type0_title);
			blockNameView = itemView.findViewById(R.id.news_type0_blockname);
			topView = itemView.findViewById(R.id.news_type0_top);
			authorView = itemView.findViewById(R.id.news_type0_author);
			timeView = itemView.findViewById(R.id.news_type0_time);
			clickNumView = itemView.findViewById(R.id.news_type0_clicknum);
			imageView = itemView.findViewById(R.id.news_type0_image);
			itemView.setOnClickListener(v -> {

				// The click is handled only when MethodFlagCache.isThrottled returns false for this
				// view's id. Otherwise the tap is ignored and the item is not marked read.
				if (!MethodFlagCache.isThrottled(v.getId())) {
					// The position is read at tap time, not at bind time, so it follows the item
					// after inserts or moves.
					int position = getAdapterPosition();
					if (clickListener != null) {
						// The read flag is written before notifyDataSetChanged so the rebind shows
						// the grey title. The listener is called last, with the same position.
						newsList.get(position).setRead(true);
						notifyDataSetChanged();
						clickListener.onItemClick(position);
					}
				}
			});

		}

	}

	// 显示类型B：三图布局
	public class NewsType1ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * These fields have the same roles as the type A holder's fields, plus three image views
		 * filled from thumbnails 0 to 2.
		 */
		public TextView titleView;// 标题
		public TextView topView;// 置顶
		public TextView blockNameView;// 板块
		public TextView authorView;// 发布人
		public TextView clickNumView;// 阅读数
		public TextView timeView;// 时间
		public View splitLineView;
		public ImageView imageView1, imageView2, imageView3; // 图一 图二 图三

		public NewsType1ViewHolder(View itemView) {
			super(itemView);
			splitLineView = itemView.findViewById(R.id.news_type1_splitline);
			titleView = itemView.findViewById(R.id.news_type1_title);
			topView = itemView.findViewById(R.id.news_type1_top);
			blockNameView = itemView.findViewById(R.id.news_type1_blockname);
			authorView = itemView.findViewById(R.id.news_type1_author);
			clickNumView = itemView.findViewById(R.id.news_type1_clicknum);
			timeView = itemView.findViewById(R.id.news_type1_time);
			imageView1 = itemView.findViewById(R.id.news_type1_image1);
			imageView2 = itemView.findViewById(R.id.news_type1_image2);
			imageView3 = itemView.findViewById(R.id.news_type1_image3);
			itemView.setOnClickListener(v -> {

				// Same click rule as the type A holder: a false result from isThrottled lets the
				// click through, then the item is marked read, redrawn, and passed to the
				// listener.
				if (!MethodFlagCache.isThrottled(v.getId())) {
					int position = getAdapterPosition();
					if (clickListener != null) {
						newsList.get(position).setRead(true);
						notifyDataSetChanged();
						clickListener.onItemClick(position);
					}
				}
			});
		}

	}

	// 显示类型C：纯文字布局
	public class NewsType2ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * There is no image view here; the text-only layout binds only the title, labels, author,
		 * time and count.
		 */
		public View splitLineView;
		public TextView titleView;
		public TextView topView;
		public TextView blockNameView;
		public TextView authorView;
		public TextView timeView;
		public TextView clickNumView;

		public NewsType2ViewHolder(View itemView) {
			super(itemView);

			splitLineView = itemView.findViewById(R.id.news_type2_splitline);
			titleView = itemView.findViewById(R.id.news_type2_title);
			topView = itemView.findViewById(R.id.news_type2_top);
			blockNameView = itemView.findViewById(R.id.news_type2_blockname);
			authorView = itemView.findViewById(R.id.news_type2_author);
			timeView = itemView.findViewById(R.id.news_type2_time);
			clickNumView = itemView.findViewById(R.id.news_type2_clicknum);
			itemView.setOnClickListener(v -> {

				// Type C rows follow the same click rule as types A and B, so a change to one
				// handler has to be made in all four.
				if (!MethodFlagCache.isThrottled(v.getId())) {
					int position = getAdapterPosition();
					if (clickListener != null) {
						newsList.get(position).setRead(true);
						notifyDataSetChanged();
						clickListener.onItemClick(position);
					}
				}
			});
		}

	}

	// 显示类型D：单图布局
	public class NewsType3ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The same set of views as type A, looked up from the news_type3 ids.
		 */
		public View splitLineView;
		public TextView titleView;
		public TextView topView;
		public TextView blockNameView;
		public TextView authorView;
		public TextView clickNumView;
		public TextView timeView;
		public ImageView imageView;

		public NewsType3ViewHolder(View itemView) {
			super(itemView);

			splitLineView = itemView.findViewById(R.id.news_type3_splitline);
			titleView = itemView.findViewById(R.id.news_type3_title);
			topView = itemView.findViewById(R.id.news_type3_top);
			blockNameView = itemView.findViewById(R.id.news_type3_blockname);
			authorView = itemView.findViewById(R.id.news_type3_author);
			clickNumView = itemView.findViewById(R.id.news_type3_clicknum);
			timeView = itemView.findViewById(R.id.news_type3_time);
			imageView = itemView.findViewById(R.id.news_type3_image);
			itemView.setOnClickListener(v -> {

				if (!MethodFlagCache.isThrottled(v.getId())) {
					int position = getAdapterPosition();
					if (clickListener != null) {
						// As in the other holders, the item is marked read only when a listener is
						// set, because this line sits inside the listener check.
						newsList.get(position).setRead(true);
						notifyDataSetChanged();
						clickListener.onItemClick(position);
					}
				}
			});
		}

	}

	/**
	 * 点击事件
	 */
	public interface OnItemClickListener {
		/**
		 * Receives the adapter position of the tapped row, after that item has been marked read
		 * and the whole list rebound.
		 */
		void onItemClick(int position);
	}
}
