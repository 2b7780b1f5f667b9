/*
 * Full-screen pager of four demo pages, each an ImageFrameFragment given a drawable plus a title
 * and description taken by index from string-array resources, with a circle indicator under the
 * pager and a button that finishes the activity. onCreate loads the string arrays before building
 * the adapter, because getItem reads them by position. Flurry session start and end are paired in
 * onStart and onStop.
 */
package com.sysavan.healthcity.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.fragments.demo.ImageFrameFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class ActivityDialogStyle extends FragmentActivity {

    private ImageAdapter mAdapter;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;

    private Button closeButton;

    /**
     * Filled in onCreate from R.array.title and R.array.desc; each array needs at least as many
     * entries as ImageAdapter.images (four), or getItem throws ArrayIndexOutOfBoundsException.
     */
    private String[] title_text;
    private String[] desc_text;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_style_activity);

        title_text = getResources().getStringArray(R.array.title);
        desc_text = getResources().getStringArray(R.array.desc);

        mAdapter = new ImageAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.demo_pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (CirclePageIndicator) findViewById(R.id.demo_indicator);
        mIndicator.setViewPager(mPager);

        // With snap on, the indicator moves between circles on page selection instead of tracking
        // the scroll offset.
        mIndicator.setSnap(true);

        mIndicator.setPageColor(getResources().getColor(R.color.blue_theme));
        mIndicator.setRadius(10f);

        // Forwards only page selection to the indicator; scroll offsets and scroll state changes
        // are ignored, which is all a snapping indicator needs.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                mIndicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        closeButton = (Button) findViewById(R.id.demo_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDialogStyle.this.finish();
            }
        });
    }

    private class ImageAdapter extends FragmentPagerAdapter {

        /**
         * Drawable ids in page order; the array length sets getCount and so bounds every position
         * getItem receives.
         */
        private int[] images = new int[]{
            R.drawable.demo_home_hc,
            R.drawable.demo_goals_hc,
            R.drawable.demo_training_hc,
            R.drawable.demo_results_hc
        };

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The bundle names, under arg_what_bitmap, the key that holds the image
            // (arg_bitmap_int), then adds the drawable id, description and title for the same
            // position; for example position 2 gives demo_training_hc with desc_text[2] and
            // title_text[2].
            Bundle b = new Bundle();
            b.putString("arg_what_bitmap", "arg_bitmap_int");
            b.putInt("arg_bitmap_int", images[position]);
            b.putString("arg_desc",  ActivityDialogStyle.this.desc_text[position]);
            b.putString("arg_tite", ActivityDialogStyle.this.title_text[position]);
            ImageFrameFragment f = new ImageFrameFragment();
            f.setArguments(b);
            return f;
        }

        @Override
        public int getCount() {
            return images.length;
        }
    }
}
