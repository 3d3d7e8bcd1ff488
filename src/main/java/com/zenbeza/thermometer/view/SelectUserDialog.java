/*
 * Lists the people who are measured; picking one makes that person the current user (KeepInfo)
 * and closes the dialog.
 */
package com.zenbeza.thermometer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectUserDialog extends Dialog {

	private Context mContext;

	public SelectUserDialog(Context context) {
		super(context, R.style.select_user_dialog_style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_user_dialog);
		// A null result becomes an empty list, so the adapter and the click handler can index list
		// without checking for null.
		List<UserInfo> users = UserInfoOperate.listUserInfoByDate(mContext);
		final List<UserInfo> list = users == null ? new ArrayList<UserInfo>() : users;
		ListView listView = (ListView) findViewById(R.id.horizon_listview);
		listView.setAdapter(new ArrayAdapter<UserInfo>(mContext, R.layout.horizontal_list_item, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one, and inflates a new row only
				// otherwise.
				View view = convertView != null ? convertView
						: View.inflate(mContext, R.layout.horizontal_list_item, null);
				UserInfo user = getItem(position);
				((TextView) view.findViewById(R.id.text_list_item)).setText(user.getUserName());
				ImageView icon = (ImageView) view.findViewById(R.id.img_list_item);
				// Reads and decodes the picture file each time a row is bound.
				Bitmap b = BitmapUtil.getBitmapBySdPath(user.getImgUrl());
				if (b != null) {
					// Scales the picture to 150 x 150 pixels and gives it a corner radius of 150.
					icon.setImageBitmap(BitmapUtil.getRCB(b, 150, 150, 150));
				} else {
					// Used when the path is null, the file is missing or it cannot be decoded.
					icon.setImageResource(R.drawable.default_person_img);
				}
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list is the same list the adapter shows, so position points at the tapped row's
				// user.
				UserInfo user = list.get(position);
				// Saves the id, picture path and name together as the current user before the
				// dialog closes.
				KeepInfo.setCurrentUserIdAndIconPath(mContext, user.get_id(), user.getImgUrl(),
						user.getUserName());
				dismiss();
			}
		});
	}
}
