/*
 * First-use guide: three pages the user swipes through, with a dot for each page. The button on
 * the last page marks the guide as seen (isFirstIn false in first_pref, the flag LoadingActivity
 * reads) and opens the main screen.
 */
package com.zenbeza.thermometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.activity.MainFragmentActivity;
import com.zenbeza.thermometer.view.GuideImgReplace;

/**
 * Shows the first-use guide as three swipeable image pages, with a dot marking the current page.
 * The button appears only on the last page. Pressing it stores isFirstIn false in first_pref, the
 * flag LoadingActivity reads, opens the main screen and closes the guide. The pager adapter, the
 * dots and the button all depend on the pages array having the same length as the dots array.
 */
public class GuideActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private ImageView[] dots;
	private Button guideBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Uses the Chinese image set when the device language is zh and the default set otherwise;
		// both sets have three pages, one for each dot.
		boolean zh = getResources().getConfiguration().locale.getLanguage().equals("zh");
		final int[] pages = zh
				? new int[] { R.drawable.comment_guide_view_1_cn, R.drawable.comment_guide_view_2_cn,
						R.drawable.comment_guide_view_3_cn }
				: new int[] { R.drawable.comment_guide_view_1, R.drawable.comment_guide_view_2,
						R.drawable.comment_guide_view_3 };
		dots = new ImageView[] { (ImageView) findViewById(R.id.dot_1),
				(ImageView) findViewById(R.id.dot_2), (ImageView) findViewById(R.id.dot_3) };
		guideBtn = (Button) findViewById(R.id.guide_btn);
		guideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});

		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GuideImgReplace page = new GuideImgReplace(GuideActivity.this);
				page.setGuideImgBackground(pages[position]);
				// The page view is both added to the container and returned as its key, and
				// isViewFromObject matches the two by identity.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// onPageSelected does not fire for the first page, so the dots and the button are set up
		// here.
		showPage(0);
	}

	private void showPage(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.guide_select : R.drawable.guide_default);
		}
		// The button shows only on the last page, so goHome is reached only after swiping there.
		guideBtn.setVisibility(position == dots.length - 1 ? View.VISIBLE : View.GONE);
	}

	private void goHome() {
		getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).apply();
		startActivity(new Intent(this, MainFragmentActivity.class));
		// finish takes the guide off the back stack, so Back from the main screen does not return
		// to it.
		finish();
	}
}
