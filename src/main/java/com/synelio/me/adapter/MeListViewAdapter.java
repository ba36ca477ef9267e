/*
 * Renders Cell rows as either spacer rows from an empty layout or normal rows with an icon, name,
 * indicator, optional dot and divider. getView reuses convertView only when its tag matches the
 * row kind: the string "emptyView" for spacers, a ViewHolder for normal rows. isEnabled marks
 * spacers disabled so they cannot be clicked.
 */
package com.synelio.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.me.R;
import com.synelio.me.model.Cell;

import java.util.List;

public class MeListViewAdapter extends BaseAdapter {
	private List<Cell> cellList;
	
	public MeListViewAdapter(List<Cell> cellList){
		this.cellList = cellList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return cellList!=null && cellList.size()>0?cellList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return cellList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Empty cells are spacers and report disabled, so ListView does not deliver clicks for
		// them.
		return cellList.get(position).isEmpty()?false:super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cell cell =cellList.get(position);
		if (cell.isEmpty()) {
			if(convertView==null || !"emptyView".equals(convertView.getTag())){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_emptyview_me, null);
				convertView.setTag("emptyView");
			}
		}else {
			ViewHolder viewHolder = null;
			// A recycled spacer view carries no ViewHolder tag, so it is replaced by a fresh
			// normal row before the cast in the else branch.
			if (convertView == null || "emptyView".equals(convertView.getTag())) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_me, null);
				viewHolder.cellIcon = (ImageView) convertView.findViewById(R.id.cell_icon);
				viewHolder.cellName = (TextView) convertView.findViewById(R.id.cell_name);
				viewHolder.cellIndictor = (ImageView) convertView.findViewById(R.id.cell_indictor);
				viewHolder.dotImg = (ImageView) convertView.findViewById(R.id.dot_img);
				viewHolder.dividerLine = convertView.findViewById(R.id.dividerLine);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The divider is hidden on a group's last row. It is set both ways because a recycled
			// view keeps the previous row's visibility.
			if (cell.isArrayTail()) {
				viewHolder.dividerLine.setVisibility(View.GONE);
			} else {
				viewHolder.dividerLine.setVisibility(View.VISIBLE);
			}

			viewHolder.cellIcon.setBackgroundResource(cell.getIconID());
			viewHolder.cellName.setText(cell.getName());
			viewHolder.cellIndictor.setBackgroundResource(cell.getIndictorID());
			// A null dot ID means no dot, so passing null to contralMyMessage hides the dot on the
			// next refresh.
			if (cell.getDotimgID() != null) {
				viewHolder.dotImg.setVisibility(View.VISIBLE);
				viewHolder.dotImg.setBackgroundResource(cell.getDotimgID());
			} else {
				viewHolder.dotImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder {
        public ImageView cellIcon;
        public TextView cellName;
        public ImageView cellIndictor;
        public ImageView dotImg;
        public View dividerLine;
    }
}
