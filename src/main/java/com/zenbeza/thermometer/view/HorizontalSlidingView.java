/*
 * Builds a horizontally scrolling temperature chart for one day (25 hourly points) or one week (7
 * daily points) around the date in defaultDate. Each point comes from a per-user record query over
 * a time window; a missing record becomes a placeholder at 36 marked not real. The data goes into
 * a scrolling TempGraphView in linear, and a second fixed TempGraphView in yxlinear shows the
 * value under the current scroll position. addDayTempView or addWeekTempView must run once before
 * the matching reFresh method, because the refresh methods reuse both graph views. firstTemBean is
 * shared by the builders and the refresh methods, and holds the first real point found.
 */
package com.zenbeza.thermometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.TempBean;
import com.zenbeza.thermometer.util.DataConverUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HorizontalSlidingView extends RelativeLayout{
	private Context mContext;

	/**
	 * Uses tempValue 1 to mean no real record found yet; each build resets it to 1 and the first
	 * real point overwrites it.
	 */
	TempBean firstTemBean;
	private HorizontalScrollView mScrollView;
	private TempGraphView tempGraphView,fixedGraphiew;
	RelativeLayout linear ,yxlinear;
	//当前显示的日期
	private long  defaultDate;
	SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm");
	
	/**
	 * Filled by listWeekTempData with one "MM/dd" label per day and handed to the week graph, so
	 * listWeekTempData must run before the graph reads it.
	 */
	private List<String> xAxisListTitle=new ArrayList<String>();
	
	public HorizontalSlidingView(Context context, AttributeSet attrs) {
		super(context,attrs);
		defaultDate=new Date().getTime();
		mContext=context;
		View view=LayoutInflater.from(context).inflate(R.layout.horizontal_sliding_view, null);
		addView(view);
		linear = (RelativeLayout) findViewById(R.id.linear);
		yxlinear= (RelativeLayout) findViewById(R.id.fixlinear);
		mScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
	}
	/**
	 * Queries the record inside the given hour of defaultDate's day, from HH:00:00 to HH:59:59.
	 * For example, hour 7 on 2024-03-05 gives "20240305070000" to "20240305075959". If parsing
	 * fails, start and end stay 0 and the query still runs with that range.
	 */
	public Record getRecord(int hour) {

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		String ymd = sdf1.format(defaultDate);
		String ho="";
		// Pads to two digits so the string matches the fixed-width "yyyyMMddHHmmss" pattern.
		if(hour<10){
			ho="0"+hour;
		}else{
			ho=String.valueOf(hour);
		}
		String startDate = ymd+ho+"0000";
		String endDate   = ymd+ho+"5959";
		long start = 0, end = 0;
		try {
			start = sdf2.parse(startDate).getTime();
			end = sdf2.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Record record=RecordOperate.getRecordByDate(mContext,start,end,  KeepInfo.getCurrentUserId(mContext));

		return record;
	}
	
   /**
    * 给周视图获取数据的
    */
	public List<TempBean> listWeekTempData(){
	SimpleDateFormat   sdfY=new  SimpleDateFormat("yyyy");
	SimpleDateFormat   sdfM=new  SimpleDateFormat("MM");
	SimpleDateFormat   sdfD=new  SimpleDateFormat("dd");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat sdfdate = new SimpleDateFormat("MM/dd");
	 List<TempBean> tempWeekDataList=new ArrayList<TempBean>();
	 int y=Integer.parseInt(sdfY.format(defaultDate));
	 int m=Integer.parseInt(sdfM.format(defaultDate));
	 int d=Integer.parseInt(sdfD.format(defaultDate));

	 Calendar c= Calendar.getInstance();
	 c.set(y, m-1, d);
	 // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this steps back to the Saturday
	 // before the week. For a Wednesday (4), it goes back 4 days; the loop's first add then lands
	 // on Sunday, and the seven steps cover Sunday through Saturday.
	 c.add(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_WEEK)*-1);
	 int weekya=0;
	 int weekma=0;
	 int weekday=0;
	 String dayStr="";
	 String startDate="";
	 String endDate="";
	 String hoursTitle="";
	 xAxisListTitle.clear();
	 firstTemBean=new TempBean();
	firstTemBean.tempValue=1;
	 for(int i=1;i<8;i++){
		c.add(Calendar.DAY_OF_MONTH, 1);
		weekya=c.get(Calendar.YEAR);
		weekma=c.get(Calendar.MONTH)+1;
		weekday=c.get(Calendar.DAY_OF_MONTH);
		hoursTitle="";
		dayStr=weekya+"";
		if(weekma<10){
			dayStr+="0"+weekma;
			hoursTitle+="0"+weekma;
		}else{
			dayStr+=weekma;
			hoursTitle+=weekma;
		}	
		if(weekday<10){
			dayStr+="0"+weekday;
			hoursTitle+="/0"+weekday;
		}else{
			dayStr+=weekday;
			hoursTitle+="/"+weekday;
		}
		 startDate = dayStr+"000000";
		 endDate   = dayStr+"235959";
		long start = 0, end = 0;
		try {
			start = sdf2.parse(startDate).getTime();
			end = sdf2.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 Record record=RecordOperate.getRecordByDate(mContext,start,end,  KeepInfo.getCurrentUserId(mContext));
		 TempBean tempBean=new TempBean();
		// Only readings from 34 to 40 count as real; anything else, or no record, becomes a 36
		// placeholder with isTrueData false.
		if(record!=null&&record.getTemValue()>=34&&record.getTemValue()<=40){
			tempBean.hour=i;
			tempBean.tempValue=(float)record.getTemValue();
			if(firstTemBean.tempValue==1){
				// i runs from 1 to 7, so i-1 gives the 0-based slot that initViewLocation
				// multiplies by the step width.
				firstTemBean.hour=i-1;
				firstTemBean.tempValue=tempBean.tempValue;
				firstTemBean.xTitle=hoursTitle;
			}
		}else{
			tempBean.tempValue=36;
			tempBean.isTrueData =false;
		}
		tempBean.xTitle=hoursTitle;
		tempWeekDataList.add(tempBean);
		xAxisListTitle.add(hoursTitle);
	}
	 return tempWeekDataList;
}
	
	public Record getRecord() {

	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
	String ymd = sdf1.format(defaultDate);
	String startDate = ymd+"000000";
	String endDate = ymd+"235959";
		long start = 0, end = 0;
		try {
			start = sdf2.parse(startDate).getTime();
			end = sdf2.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	Record record=RecordOperate.getRecordByDate(mContext,start,end,  KeepInfo.getCurrentUserId(mContext));
	return record;
}
	public List<Record> listRecord() {

	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
	String ymd = sdf1.format(defaultDate);
	String startDate = ymd+"000000";
	String endDate = ymd+"235959";
		long start = 0, end = 0;
		try {
			start = sdf2.parse(startDate).getTime();
			end = sdf2.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	List<Record> recordList=RecordOperate.listRecordByDate(mContext,start,end, KeepInfo.getCurrentUserId(mContext));
	return recordList;
}
	public void init(){
		
		// Inserts six records relative to now, with offsets of -24h, -24h, -48h, +72h, +48h and
		// +72h, for the current user.
		Record r=new Record(null, (System.currentTimeMillis()-24*60*60*1000), 37,KeepInfo.getCurrentUserId(mContext));        
		RecordOperate.addRecord(mContext,  r);
		Record r1=new Record(null, (System.currentTimeMillis()-24*60*60*1000), 38,KeepInfo.getCurrentUserId(mContext));        
		RecordOperate.addRecord(mContext,  r1);
		Record r2=new Record(null, (System.currentTimeMillis()-48*60*60*1000), 39,KeepInfo.getCurrentUserId(mContext));        
		RecordOperate.addRecord(mContext,  r2);
		Record r3=new Record(null, (System.currentTimeMillis()+72*60*60*1000), 36,KeepInfo.getCurrentUserId(mContext));        
		RecordOperate.addRecord(mContext,  r3);
		Record r4=new Record(null, (System.currentTimeMillis()+48*60*60*1000), 35,KeepInfo.getCurrentUserId(mContext));        
		RecordOperate.addRecord(mContext,  r4);
		Record r5=new Record(null, (System.currentTimeMillis()+72*60*60*1000), 35.1,KeepInfo.getCurrentUserId(mContext));        
		RecordOperate.addRecord(mContext,  r5);
		
	}	
	public void addDayTempView(){
		List<TempBean> tempDataList=new ArrayList<TempBean>();
		firstTemBean=new TempBean();
        firstTemBean.tempValue=1;
		// Runs from 0 to 24 inclusive, so 25 points; the last one queries with hour string "24".
		for(int i=0;i<=24;i++){
			Record record=getRecord(i);
			TempBean tempBean=new TempBean();
			tempBean.hour=i;
			if(record!=null){
				tempBean.tempValue=(float)record.getTemValue();
				// Takes the first real reading before clamping, so the fixed title shows the raw
				// value while the plotted point is limited to 34 to 40.
				if(firstTemBean.tempValue==1){
					firstTemBean.tempValue=tempBean.tempValue;
					firstTemBean.hour=i;
					firstTemBean.dateTime=sdfHHmm.format(record.getAddTime());
				}
				if(record.getTemValue()>=40){
					tempBean.tempValue=40;
				}
				if(record.getTemValue()<=34){
					tempBean.tempValue=34;
				}
				tempBean.dateTime=sdfHHmm.format(record.getAddTime());
			}else{
				tempBean.tempValue=36;
				tempBean.isTrueData =false;
			}
			if(i<10){
				tempBean.xTitle="0"+i+":00";
			}else{
				tempBean.xTitle=i+":00";
			}
			tempDataList.add(tempBean);
		}
			tempGraphView = new TempGraphView(mContext,tempDataList);
			mScrollView.setOnTouchListener(new TouchListenerImpl(tempGraphView));
			linear.addView(tempGraphView);
			// The fixed view is only created here, after the scroll position is queued; the posted
			// scroll reads tempGraphView, not this view.
			fixedGraphiew=new TempGraphView(mContext, true);
			if(firstTemBean.tempValue!=1){
				initViewLocation(firstTemBean.hour);
			}else{
				initViewLocation();
			}
            if(firstTemBean.tempValue!=1){
            	fixedGraphiew.initTitle(firstTemBean);
			}else{
				fixedGraphiew.initTitle();
			}
			yxlinear.addView(fixedGraphiew);
	}
	public void addWeekTempView(){
		ArrayList<Integer> x=new ArrayList<Integer>();
		for (int i = 1; i <= 7; i++) {
			x.add(i);
		}
		ArrayList<Integer> y = new ArrayList<Integer>();
		for (int i = 35; i <= 40; i++) {
			y.add(i);
		}
		 List<TempBean> tempWeekDataList=listWeekTempData();
		tempGraphView = new TempGraphView(mContext,tempWeekDataList,x,y);
		tempGraphView.xAxisListTitle=xAxisListTitle;
		// Set before the touch listener is built because TouchListenerImpl copies
		// x_data_left_right_unit in its constructor; doing this the other way round would make
		// snapping use the old step.
		tempGraphView.x_data_left_right_unit=tempGraphView.x_left_right_unit;
		tempGraphView.invalidate();
		mScrollView.setOnTouchListener(new TouchListenerImpl(tempGraphView));
		linear.addView(tempGraphView);

		initViewLocation();
		fixedGraphiew=new TempGraphView(mContext, true);
		yxlinear.addView(fixedGraphiew);
	}
	
	/**
	 * Repeats the hourly build from addDayTempView but pushes the list into the existing views, so
	 * addDayTempView must have run first or tempGraphView and fixedGraphiew are null.
	 */
	public void reFreshDayData(){
		List<TempBean> tempDataList=new ArrayList<TempBean>();
		firstTemBean=new TempBean();
		firstTemBean.tempValue=1;
		for(int i=0;i<=24;i++){
			Record record=getRecord(i);
			TempBean tempBean=new TempBean();
			tempBean.hour=i;
			if(record!=null){
				tempBean.tempValue=(float)record.getTemValue();
				if(firstTemBean.tempValue==1){
					firstTemBean.tempValue=tempBean.tempValue;
					firstTemBean.hour=i;
					firstTemBean.dateTime=sdfHHmm.format(record.getAddTime());
				}
				if(record.getTemValue()>=40){
					tempBean.tempValue=40;
				}
				if(record.getTemValue()<=34){
					tempBean.tempValue=34;
				}
				tempBean.dateTime=sdfHHmm.format(record.getAddTime());
			}else{
				tempBean.tempValue=36;
				tempBean.isTrueData =false;
			}
			if(i<10){
				tempBean.xTitle="0"+i+":00";
			}else{
				tempBean.xTitle=i+":00";
			}
			tempDataList.add(tempBean);
		}
		tempGraphView.setTempDataList(tempDataList);
		if(firstTemBean.tempValue!=1){
			initViewLocation(firstTemBean.hour);
			tempGraphView.initTitle(firstTemBean);
		}else{
			tempGraphView.initTitle();
			initViewLocation();
		}
		tempGraphView.invalidate();
		if(firstTemBean.tempValue!=1){
			fixedGraphiew.initTitle(firstTemBean);
		}else{
			fixedGraphiew.initTitle();
		}
		fixedGraphiew.invalidate();
	}
	/**
	 * Relies on listWeekTempData resetting firstTemBean before the checks below; both graph views
	 * must already exist from addWeekTempView.
	 */
	public void reFreshWeekData(){
		  List<TempBean> tempDataList=listWeekTempData();
		  tempGraphView.setTempDataList(tempDataList);
		  if(firstTemBean.tempValue!=1){
			  tempGraphView.initTitle(firstTemBean);
			  fixedGraphiew.initTitle(firstTemBean);
		  }else{
			  tempGraphView.initTitle();
			  fixedGraphiew.initTitle();
		  }
		  tempGraphView.invalidate();
		  if(firstTemBean.tempValue!=1){
			  initViewLocation(firstTemBean.hour);				
		  }else{
			  initViewLocation();
		  }
		  fixedGraphiew.invalidate();
    }
	
	/**
	 * Posts the scroll so it runs after the graph is laid out. The offset is left margin plus hour
	 * steps: with x_left_right_unit 40 and step 60, hour 3 scrolls to 40+3*60=220.
	 */
	private void  initViewLocation(final int hour){
		mScrollView.post(new Runnable() {
			public void run() {
				float defaultValue =tempGraphView.x_left_right_unit+hour*tempGraphView.x_data_left_right_unit;
				mScrollView.smoothScrollTo((int)defaultValue, mScrollView.getScrollY());
			}
		});	
	}
	private void  initViewLocation(){
		
		mScrollView.post(new Runnable() {
			public void run() {

				
				float defaultValue =tempGraphView.x_left_right_unit;
				mScrollView.smoothScrollTo((int)defaultValue, mScrollView.getScrollY());

			}
		});
	}
	
	/*
	 * 随机温度模拟
	 * */
	public float getRandom(int min, int max) {
		return (int) Math.round(Math.random() * (max - min) + min);
	}
	
	public void setDefaultTime(long time){
		defaultDate=time;
	}
	
	/**
	 * Snaps the scroll position to whole data steps when the finger lifts, then publishes the
	 * value at that position through TempGraphView's static fields for the fixed view to draw. It
	 * returns false, so the scroll view still handles every touch itself.
	 */
	private class TouchListenerImpl implements OnTouchListener {

		float xStart;
		int unitWidth;
		int xKeDuSize;
		TempGraphView tempGraphView;
		public TouchListenerImpl(TempGraphView tempGraphView) {
			unitWidth = tempGraphView.x_data_left_right_unit;
			xKeDuSize=tempGraphView.x_real_data_value_kedusize;
			this.tempGraphView=tempGraphView;
			
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {			
				case MotionEvent.ACTION_DOWN:
					xStart = event.getRawX();
					break;
					
				case MotionEvent.ACTION_UP:
				// Posted so it reads getScrollX after the scroll view has processed the up event.
				v.post(new Runnable(){
						public void run(){
							int scrollX= mScrollView.getScrollX();
							// Rounds to the nearest multiple of unitWidth. With unitWidth 60, 130
							// has remainder 10 (less than 30) and snaps to 120, while 150 has
							// remainder 30 and snaps to 180.
							if (scrollX % unitWidth != 0) {
								int mod = scrollX % unitWidth;
								int tempscrollX = scrollX - mod;
								if (mod < unitWidth / 2) {
									scrollX =tempscrollX;
								} else {
									scrollX = tempscrollX + unitWidth;
								}

							}
                           // Clamps the snapped position between x_left_right_unit and
                           // xKeDuSize*x_left_right_unit; zero and small values both go to the
                           // left margin.
                           if(scrollX>xKeDuSize*tempGraphView.x_left_right_unit){
                        	   scrollX=xKeDuSize*tempGraphView.x_left_right_unit;
                           }
                           if(scrollX==0){
                        	   scrollX=tempGraphView.x_left_right_unit;
                           }
                           if(scrollX<tempGraphView.x_left_right_unit){
                        	   scrollX=tempGraphView.x_left_right_unit;
                           }
							mScrollView.smoothScrollTo(scrollX, mScrollView.getScrollY());
								
							  //根据x轴的xlocation 存放数据
							  TempBean tempBean=tempGraphView.map.get(tempGraphView.first_data_x_location+scrollX);
						      if(tempBean!=null&&tempBean.isTrueData){
									TempGraphView.tempValueString=DataConverUtil.getCFString(mContext,tempBean.tempValue);
									if(tempBean.dateTime!=null&&tempBean.dateTime.length()>0){
										TempGraphView.timeValueString=tempBean.dateTime;
									}else{
										TempGraphView.timeValueString=tempBean.xTitle;
									}
									TempGraphView.middleYtemp=tempBean.tempValue;
								 }else{
									TempGraphView.tempValueString=getResources().getString(R.string.not_measured);  
									TempGraphView.timeValueString="";
									TempGraphView.middleYtemp=(double)36;
								}
							fixedGraphiew.invalidate();
						
						}
					});					
					break;
				default:
					break;
				}
				return false;
		}

	}

	
	
}
