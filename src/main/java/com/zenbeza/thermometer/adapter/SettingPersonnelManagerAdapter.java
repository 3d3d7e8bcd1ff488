/*
 * Lists saved users, each row showing a profile picture and a name. getView recycles row views
 * through a ViewHolder kept in the view tag. On every call it loads the user's image from a
 * storage path. A loaded image is shown after processing into a 150 by 150 bitmap, otherwise a
 * default drawable is used. The list passed in is held directly rather than copied.
 */
package com.zenbeza.thermometer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.util.BitmapUtil;

import java.util.List;

public class SettingPersonnelManagerAdapter extends BaseAdapter {

	private List<UserInfo> deviceList;
	private Context mContext;

	public SettingPersonnelManagerAdapter(List<UserInfo> deviceList, Context context) {
		this.deviceList = deviceList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return deviceList == null ? 0 : deviceList.size();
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
		UserInfo userinfo = deviceList.get(posititon);
		ViewHolder vh;
        // Row views are inflated and looked up only when there is nothing to recycle; recycled
        // views reuse the holder found in their tag.
        if(contentView==null) {
        	contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_setting_personnel_manage_sub, null);
        	vh = new ViewHolder();
        	vh.personImg=(ImageView)contentView.findViewById(R.id.personImg);
        	vh.personName=(TextView)contentView.findViewById(R.id.personName);
        	vh.personRightBg=(TextView)contentView.findViewById(R.id.personRightBg);
        	contentView.setTag(vh);
        }
        else {
        	vh = (ViewHolder) contentView.getTag();
        }
       // The image is read again each time a row is bound, recycled rows included.
       Bitmap b =BitmapUtil.getBitmapBySdPath(userinfo.getImgUrl());
		if (null != b) {
			// Both branches set the image, so a recycled row never keeps the previous user's
			// picture.
			vh.personImg.setImageBitmap(BitmapUtil.getRCB(b, 150f, 150, 150));
		} else {
			vh.personImg.setImageResource(R.drawable.default_person_img);
		}
		vh.personName.setText(userinfo.getUserName());
		return contentView;
	}
	
	// 刷新
	public void refresh() {
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView personImg;
		TextView personName;
		TextView personRightBg;
	}

}
