/*
 * Shows GoodsInfo items as list rows with a title and an HTML-rendered description. getView
 * inflates list_item_notice only when no recycled view is given and keeps the child views in a
 * NoticeViewHolder tag. bindView then writes the item's name and description into them. The
 * constructor keeps the caller's list itself, so the notice fragments change that list and then
 * call notifyDataSetChanged.
 */
package com.zenvatec.smart.activitys;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.smart.R;
import com.zenvatec.smart.vo.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<GoodsInfo> notices = new ArrayList<GoodsInfo>();

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	public NoticeAdapter(Context context, List<GoodsInfo> devices) {
		super();
		this.notices = devices;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	public GoodsInfo getNotice(int position) {
		return notices.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_notice,
					null);
			convertView.setTag(new NoticeViewHolder(convertView));
		}

		NoticeViewHolder holder = (NoticeViewHolder) convertView.getTag();
		GoodsInfo data = getNotice(position);
		bindView(data, holder);

		return convertView;
	}

	private void bindView(GoodsInfo notice, NoticeViewHolder holder) {

		holder.titleText.setText(notice.getGoodsName());
		// Html.fromHtml turns the description's markup into styled text, so tags in it are
		// rendered rather than shown literally.
		holder.contentText.setText(Html.fromHtml(notice.getDescription()));
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list is replaced or extended.
		return position;
	}

	protected class NoticeViewHolder {

		private ImageView iconView;
		private TextView titleText,contentText;

		public NoticeViewHolder(View view) {
			titleText = (TextView) view.findViewById(R.id.tv_title);
			// contentText is looked up from the tv_date view, so that is where bindView puts the
			// description.
			contentText = (TextView) view.findViewById(R.id.tv_date);
		}
	}
}
