/*
 * Lists stored users and lets the user add, edit or delete them. onResume reloads the list from
 * UserInfoOperate and rebuilds the adapter every time, so changes made in
 * SettingPersonnelManageAddOrEditActivity show on return. A tap opens that editor with the tapped
 * UserInfo under "userinfo", the title bar button opens it empty for a new entry, and a long press
 * asks to confirm deletion. The result flag links the long press to the tap handler, so a press
 * that opens the delete dialog does not also open the editor.
 */
package com.zenbeza.thermometer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.BaseActivity;
import com.zenbeza.thermometer.adapter.SettingPersonnelManagerAdapter;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.view.BaseRemindDialog;
import com.zenbeza.thermometer.view.TitleBarView;

import java.util.List;

public class SettingPersonnelManageActivity extends BaseActivity {
	private Context mContext;
	private TitleBarView titleBarView;
	private ListView personManageListView;
	private SettingPersonnelManagerAdapter adapter;
	private List<UserInfo> listData;
	/*
	 * 长按弹出删除对话框时屏蔽条目点击
	 */
	private boolean result = true;

	/**
	 * Cleared when the delete dialog opens, and set again when the dialog is confirmed or
	 * dismissed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_personnel_manage);
		mContext = this;
		initView();
	}

	@Override
	public void onResume() {
		// A fresh list and adapter are built on each resume. listData must stay the list the
		// adapter shows, because the tap and delete handlers index it by row position.
		listData = getData();
		adapter = new SettingPersonnelManagerAdapter(listData, this);
		personManageListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setLeftText(getResources().getString(
				R.string.personnel_manage_value));
		titleBarView.setRightBackground(R.drawable.setting_person_add_bg);
		titleBarView.setRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						SettingPersonnelManageAddOrEditActivity.class);
				startActivity(intent);

			}
		});
		personManageListView = (ListView) findViewById(R.id.personManageListView);
		personManageListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// When false, the tap is ignored. Otherwise the row's UserInfo is serialized into
				// the intent for the editor.
				if (result) {
					Intent intent = new Intent(mContext,
							SettingPersonnelManageAddOrEditActivity.class);
					UserInfo info = listData.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userinfo", info);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		personManageListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int position, long arg3) {
						final BaseRemindDialog dialog = new BaseRemindDialog(
								mContext);
						dialog.setTitle(mContext.getString(R.string.delete_title));
						dialog.setContent(mContext.getString(R.string.delete_person_content));
						dialog.setOkListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								result = true;
								// The entry is removed from the shared in-memory list first, then
								// deleted through UserInfoOperate, and then the adapter is
								// refreshed so the row disappears.
								UserInfo userinfo = listData.get(position);
								listData.remove(position);
								UserInfoOperate.delUserInfoByUserId(mContext, userinfo);
								adapter.refresh();
							}
						});
						dialog.show();
						// Set after show, and reset by the dismiss listener. Returning false
						// leaves the press unconsumed, so the list may still deliver a click when
						// the finger lifts, and this flag blocks that click.
						result = false;
						dialog.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								result = true;
							}
						});
						return false;
					}
				});
	}

	private List<UserInfo> getData() {
		// Returns whatever UserInfoOperate lists for this activity; onResume keeps it as the
		// adapter's backing list.
		List<UserInfo> listData = UserInfoOperate.listUserInfoByDate(SettingPersonnelManageActivity.this);
		return listData;
	}
}
