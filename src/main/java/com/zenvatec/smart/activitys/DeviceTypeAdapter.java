/*
 * Feeds a list of DeviceVO items to an AdapterView, one row per device showing its type picture
 * and type name. getView inflates a row only when no recycled view is given and stores a
 * DeviceViewHolder as that view's tag. bindView then fills the holder's views for the row's
 * device. The constructor keeps the caller's list itself, so changes the caller makes to it show
 * once the adapter is told the data changed.
 */
package com.zenvatec.smart.activitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.smart.R;
import com.zenvatec.smart.bo.SmartBizHelper;
import com.zenvatec.smart.vo.DeviceVO;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, so the field refers to that
	 * list and not to a copy.
	 */
	private List<DeviceVO> devices = new ArrayList<DeviceVO>();

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	public DeviceTypeAdapter(Context context, List<DeviceVO> devices) {
		super();
		this.devices = devices;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	public DeviceVO getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_devtype, null);
			// Tagging a new row with its holder lets later calls that get this recycled view skip
			// the findViewById lookups.
			convertView.setTag(new DeviceViewHolder(convertView));
		}

		DeviceViewHolder holder = (DeviceViewHolder) convertView.getTag();
		DeviceVO data = getDevice(position);
		bindView(data, holder);

		return convertView;
	}

	private void bindView(DeviceVO device, DeviceViewHolder holder) {

		// The device's picture path is appended to this base. A null path gives a URL ending in
		// "null" by Java string concatenation.
		String prefixUrl = "http://app-server.example:8080";
		String imageUrl = device.getDeviceType_pictureUrl();
		String text = device.getDeviceType_name();

		// The joined URL is stored as the view's tag and also passed to loadImage, so the tag
		// names the image requested for the row this view now shows.
		holder.imageView.setTag(prefixUrl + imageUrl);
		SmartBizHelper.loadImage(context, prefixUrl + imageUrl,
				holder.imageView);

		holder.nameText.setText(text);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever rows are added or removed ahead of an
		// item.
		return position;
	}

	protected class DeviceViewHolder {

		private ImageView imageView;
		private TextView nameText;

		public DeviceViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.dev_type_img_qg);
			nameText = (TextView) view.findViewById(R.id.dev_type_name_qg);
		}
	}
}
