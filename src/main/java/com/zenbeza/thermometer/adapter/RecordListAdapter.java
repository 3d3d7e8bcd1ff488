/*
 * Shows temperature records mixed with tag header rows. A row whose tag appears in listTag is
 * drawn as a disabled header, and other rows show the record's time, status and formatted
 * temperature. A long press on a record row opens a confirmation dialog. Confirming removes the
 * record from the backing list and from the database, then redraws the list. The caller's list and
 * tag list are held directly, so changes made elsewhere show up after refresh.
 */
package com.zenbeza.thermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.model.RecordModel;
import com.zenbeza.thermometer.util.DataConverUtil;
import com.zenbeza.thermometer.view.BaseRemindDialog;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

	/**
	 * Shared with the caller; entries are removed from it in place when a deletion is confirmed.
	 */
	private LinkedList<RecordModel> deviceList;
	private Context mContext;
	private BaseRemindDialog dialog;
	/**
	 * Header rows are found with contains, so any record whose tag equals one of these strings is
	 * treated as a header.
	 */
	private List<String> listTag;
	private SimpleDateFormat sdf;

	public RecordListAdapter(LinkedList<RecordModel> deviceList,
			List<String> listTag, Context context) {
		this.deviceList = deviceList;
		this.listTag = listTag;
		mContext = context;
		// The date pattern comes from a string resource, so the record time format follows the
		// app's resources.
		sdf = new SimpleDateFormat(mContext.getResources().getString(
				R.string.date_fomat_2));
	}

	@Override
	public int getCount() {
		return deviceList.size();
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
	public boolean isEnabled(int position) {
		// Header rows return false so they cannot be clicked or selected.
		if (listTag.contains(deviceList.get(position).getTag())) {
			return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public View getView(final int posititon, View contentView, ViewGroup parentView) {
		final RecordModel recordModel = deviceList.get(posititon);
		View view;
		TextView tvRecordDateTime;
		TextView tvRecordStatus;
		TextView tvRecordTemperatureValue;
		TextView tvTag;
		// contentView is never reused; each call inflates whichever of the two layouts matches the
		// row type.
		if (listTag.contains(recordModel.getTag())) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_record_list_tag, null);
			tvTag = (TextView) view.findViewById(R.id.tvTag);
			tvTag.setText(recordModel.getTag());
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_record_list_sub, null);
			tvRecordDateTime = (TextView) view.findViewById(R.id.recordDateTime);
			tvRecordStatus = (TextView) view.findViewById(R.id.recordStatus);
			tvRecordTemperatureValue = (TextView) view.findViewById(R.id.recordTemperatureValue);
			tvRecordDateTime.setText(sdf.format(recordModel.getAddTime()));
			tvRecordStatus.setText(recordModel.getStatusByTemValue(
					mContext));
			tvRecordTemperatureValue.setText(DataConverUtil.getCFString(mContext,
					recordModel.getTemValue()));
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// A new dialog is built only when none is showing, so repeated long presses
					// don't stack dialogs.
					if (dialog == null || !dialog.isShowing()) {
						dialog = new BaseRemindDialog(mContext);
						dialog.setTitle(mContext.getResources().getString(
								R.string.delete_records_title));
						dialog.setContent(mContext.getResources().getString(
								R.string.delete_records_content));
						dialog.setOkBtnText(mContext.getResources().getString(
								R.string.confirm));
						dialog.setOkListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The entry is removed from the list before its database row is
								// deleted, then notifyDataSetChanged redraws the rows.
								deviceList.remove(posititon);
								RecordOperate.delRecordById(mContext, recordModel.get_id());
								refresh();
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
		}
		return view;
	}

	// 刷新
	public void refresh() {
		notifyDataSetChanged();
	}

}
