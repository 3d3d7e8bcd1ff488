/*
 * Builds the temperature record screen, which switches between a curve mode and a list mode. In
 * curve mode two HorizontalSlidingView axes, one for days and one for weeks, share the same space.
 * The isfirstDay flag remembers which axis is showing, so a date picked in the CaldroidFragment
 * calendar goes to the right one. The calendar and the curve area are never visible together, and
 * picking a date hides the calendar again. List mode reads the current user's records, newest
 * first, through RecordOperate and groups them under date header rows for RecordListAdapter.
 */
package com.zenbeza.thermometer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.adapter.RecordListAdapter;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RecordModel;
import com.zenbeza.thermometer.view.CurveSplineChartView;
import com.zenbeza.thermometer.view.HorizontalSlidingView;
import com.zenbeza.thermometer.view.TabBottomBarView;
import com.zenbeza.thermometer.view.calendar.CaldroidFragment;
import com.zenbeza.thermometer.view.calendar.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: RecordFragment
 * @Description:  记录视图
 */
public class RecordFragment extends Fragment {

	private Context mContext;
	RelativeLayout.LayoutParams layoutParams;

	private LinearLayout layout_calenday;
	private LinearLayout layout_day_week;
	private LinearLayout relativeLayoutmid;

	private ImageView imgViewCurveBtn;
	private ImageView imgViewListBtn;
	private ImageView imgViewCalendarBtn;
	private ListView recordListView;

	private RelativeLayout relativeLayoutRecordCurve;

	private LinearLayout calendar1;
	/**
	 * Distinct date labels in first-seen order; getListDate replaces this with a new list on every
	 * call.
	 */
	private List<String> listTag;
	/**
	 * Flat row list for the adapter, with tag-only header rows between record rows; the same
	 * instance is kept across calls and refilled by getListDate.
	 */
	private LinkedList<RecordModel> listData = new LinkedList<RecordModel>();
	private RecordListAdapter adapter;

	private TabBottomBarView tabBottomBarView;

	/**
	 * 时间轴
	 */
	HorizontalSlidingView horizontalSlidingView;
	HorizontalSlidingView horizontalSlidingViewWeek;
	CaldroidFragment caldroidFragment;
	private CurveSplineChartView curveSplineChartView;
	/**
	 * 顶部时间显示控件
	 */
	private TextView tvDateTime;
	private TextView tvDay;
	private TextView tvWeek;
	/**
	 * 初始化时加载天的时间轴，就为true。
	 * 天时间轴为true，周时间轴为false
	 *
	 */
	private boolean isfirstDay=true;

	@SuppressLint("ShowToast")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		View view = inflater.inflate(R.layout.activity_record_curve, null);
		//记录曲线视图
		relativeLayoutRecordCurve = (RelativeLayout) view
				.findViewById(R.id.relativeLayoutRecordCurve);

		//周 时间轴
		horizontalSlidingViewWeek= (HorizontalSlidingView) view.findViewById(R.id.slidingViewWeek);
		// Each axis gets its content once here; the day and week tab handlers below only toggle
		// visibility and call the matching refresh.
		horizontalSlidingViewWeek.addWeekTempView();
		//天 时间轴
		horizontalSlidingView = (HorizontalSlidingView) view
				.findViewById(R.id.slidingView);
		horizontalSlidingView.addDayTempView();
		//记录列表
		recordListView = (ListView) view.findViewById(R.id.recordListView);



		layout_calenday = (LinearLayout) view.findViewById(R.id.layout_calenday);
		layout_day_week = (LinearLayout) view
				.findViewById(R.id.layout_day_week);
		relativeLayoutmid = (LinearLayout) view
				.findViewById(R.id.relativeLayoutmid);

		//曲线切换按钮
		imgViewCurveBtn = (ImageView) view
				.findViewById(R.id.imgCurveBtn);
		imgViewCurveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imgViewCurveBtnView();
			}
		});

		//记录列表切换按钮
		imgViewListBtn = (ImageView) view.findViewById(R.id.imgListBtn);
		imgViewListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imgViewListBtnView();
			}
		});

		//日历选择控件
		imgViewCalendarBtn = (ImageView) view.findViewById(R.id.imgCalendayBtn);
		//日历容器
		calendar1 = (LinearLayout) view.findViewById(R.id.calendar1);
		imgViewCalendarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCalendarDialog();
				// Toggles the calendar, then sets the curve area to the opposite of the calendar's
				// new state, so this order keeps exactly one of the two visible.
				// showCalendarDialog runs on every click, including when the calendar is being
				// closed, and puts a new calendar in the container.
				calendar1.setVisibility(
						calendar1.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				relativeLayoutRecordCurve
						.setVisibility(calendar1.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
			}

		});

		/**
		 * 温度数据时间轴 显示
		 */
		tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
		tvDay = (TextView) view.findViewById(R.id.tvDay);
		tvWeek = (TextView) view.findViewById(R.id.tvWeek);

		/**
		 * 默认加载为天
		 */
		tvWeek.setBackgroundResource(R.drawable.record_curve_week_img_btn);
		// The two drawables mark selection, not day or week: the active tab always gets
		// record_curve_day_img_btn and the other gets record_curve_week_img_btn, which is why the
		// week handler swaps them.
		tvDay.setBackgroundResource(R.drawable.record_curve_day_img_btn);
		tvDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏周时间轴，并重新加载天数据
				horizontalSlidingViewWeek.setVisibility(View.GONE);
				horizontalSlidingView.setVisibility(View.VISIBLE);
				tvDateTime.setVisibility(View.VISIBLE);
				horizontalSlidingView.reFreshDayData();
				tvWeek.setBackgroundResource(R.drawable.record_curve_week_img_btn);
				tvDay.setBackgroundResource(R.drawable.record_curve_day_img_btn);
				isfirstDay=true;


			}
		});

		tvWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏天时间轴，并重新加载周数据
				horizontalSlidingView.setVisibility(View.GONE);
				horizontalSlidingViewWeek.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the date label's space in the layout while the
				// week axis is shown.
				tvDateTime.setVisibility(View.INVISIBLE);

				horizontalSlidingViewWeek.reFreshWeekData();
				tvWeek.setBackgroundResource(R.drawable.record_curve_day_img_btn);
				tvDay.setBackgroundResource(R.drawable.record_curve_week_img_btn);
				isfirstDay=false;
			}
		});
		// Shared formatter for the top date label; it must exist before any calendar date is
		// picked, because onSelectDate formats with it.
		sdf = new SimpleDateFormat(getResources().getString(
				R.string.date_fomat_3));
		tvDateTime.setText(sdf.format(new Date()));
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	SimpleDateFormat sdf;

	public void showCalendarDialog() {

		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");

		final SimpleDateFormat formatter2 = new SimpleDateFormat("dd");

		caldroidFragment = new CaldroidFragment();
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero based while this argument is one based, so March (MONTH 2) is
		// passed as 3; the calendar opens on the current month and year.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		caldroidFragment.setArguments(args);

		android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// Replaces whatever calendar was in the container before, so repeated clicks leave only
		// the newest CaldroidFragment there.
		ft.replace(R.id.calendar1, caldroidFragment);
		ft.commit();

		/**
		 *  回调获取当前所选中天的 时间。在当前时间轴 上显示
		 */
		CaldroidListener listener = new CaldroidListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onSelectDate(Date date, View view) {
				calendar1.setVisibility(View.GONE);
				relativeLayoutRecordCurve.setVisibility(View.VISIBLE);
				// Dates later than the current moment are refused with a toast and leave the axes
				// and the label unchanged.
				if (date.getTime() > System.currentTimeMillis()) {

					Toast.makeText(mContext, getString(R.string.through),
							Toast.LENGTH_SHORT).show();
				} else {
					tvDateTime.setText(sdf.format(date));
					// Sends the date to whichever axis the day and week tabs last selected.
					if(isfirstDay){
						horizontalSlidingView.setDefaultTime(date.getTime());
						horizontalSlidingView.reFreshDayData();
						List<Record> listRecord=horizontalSlidingView.listRecord();
						// After the day refresh, a null or empty record list means the chosen day
						// has no readings, which is reported with a toast; the week branch has no
						// such check.
						if(null==listRecord||(null!=listRecord&&listRecord.size()<1)){
							Toast.makeText(mContext,getString(R.string.no_tem_recovrd),
									Toast.LENGTH_SHORT).show();
						}

					}else{
						horizontalSlidingViewWeek.setDefaultTime(date.getTime());
						horizontalSlidingViewWeek.reFreshWeekData();
					}
				}

			}

			@Override
			public void onChangeMonth(int month, int year) {

				long beginTime;
				long endTime;

				Calendar calendar = Calendar.getInstance();

				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month - 1);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				beginTime = calendar.getTimeInMillis() / 1000;

				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				endTime = calendar.getTimeInMillis() / 1000;

				//        beginTime  某月的 第一天 0点时间戳
				//        endTime  该月的 最后一天 23:59:59 时间戳

			}

			@Override
			public void onLongClickDate(Date date, View view) {

			}

			@Override
			public void onCaldroidViewCreated() {
			}

		};

		caldroidFragment.setCaldroidListener(listener);

	}

	@SuppressLint("NewApi")
	public void imgViewListBtnView() {
		imgViewCurveBtn.setBackgroundResource(R.drawable.record_curve_no_selected);
		imgViewListBtn.setBackgroundResource(R.drawable.record_list_selected);
		layout_day_week.setVisibility(View.GONE);
		layout_calenday.setVisibility(View.GONE);
		relativeLayoutmid.setVisibility(View.GONE);
		recordListView.setVisibility(View.VISIBLE);
		// getListDate must run first: it replaces listTag with a new list, and the adapter is
		// built from that list and from listData.
		getListDate();
		adapter = new RecordListAdapter(listData, listTag, mContext);
		// setBackground needs API 16, which is why the method suppresses NewApi.
		recordListView.setBackground(null);
		recordListView.setAdapter(adapter);
	}

	public void imgViewCurveBtnView() {
		// Restores curve mode by reversing the list view changes; the calendar container is not
		// touched here.
		recordListView.setVisibility(View.GONE);
		layout_calenday.setVisibility(View.VISIBLE);
		layout_day_week.setVisibility(View.VISIBLE);
		relativeLayoutmid.setVisibility(View.VISIBLE);
		imgViewCurveBtn.setBackgroundResource(R.drawable.record_curve_selected);
		imgViewListBtn.setBackgroundResource(R.drawable.record_list_no_selected);
	}

	public void getListDate() {
		List<Record> list = RecordOperate.listAllRecordByDescTime(mContext,
				KeepInfo.getCurrentUserId(mContext));

		listTag = new ArrayList<String>();
		// Records are grouped by the date_fomat pattern, so records whose addTime formats to the
		// same text share one header.
		SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_fomat));
		listData.clear();
		if (null != list && list.size() > 0) {
			for (Record record : list) {

				String tag = sdf.format(Long.valueOf(record.getAddTime()));
				// A header row is inserted the first time a tag is seen. For newest-first records,
				// two on one day and one on the day before, the rows come out as header, record,
				// record, header, record.
				if (!listTag.contains(tag)) {

					listTag.add(tag);
					RecordModel rm = new RecordModel();
					rm.setTag(tag);
					listData.add(rm);
				}
				listData.add(new RecordModel(record));
			}
		}

	}
}
