/*
 * Supplies one row per string in the given list of sound durations. Row views are inflated only
 * when there is none to recycle, and each carries a ViewHolder as its view tag.
 */
package com.zenbeza.thermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.model.RemindModel;

import java.util.List;

public class RemindSoundDurationAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext;
	private RemindModel rm;

	public RemindSoundDurationAdapter(List<String> deviceList, Context context) {
		this.list = deviceList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int posititon, View contentView, ViewGroup parentView) {
		// A null contentView means the list has no recycled view, so a new one is inflated and
		// tagged; otherwise the recycled view is returned as is.
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.remind_select_dialog_sub_sound_duration, null);
			ViewHolder vh = new ViewHolder();

			contentView.setTag(vh);
		} else {
			ViewHolder vh = (ViewHolder) contentView.getTag();
		}
		return contentView;
	}

	// 刷新
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's view references so they travel with the recycled view through setTag.
	 */
	class ViewHolder {

		TextView val;
		TextView isCheck;

	}

}
