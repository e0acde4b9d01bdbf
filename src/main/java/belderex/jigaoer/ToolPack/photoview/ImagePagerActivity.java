/*
 * Shows a list of image paths or URLs full screen in a ViewPager, one ImageView per page, with a
 * "current/total" indicator kept in step through onPageSelected. Each page loads its image with
 * Global.setImageViewImg, gets its own pinch-zoom detector and closes the activity on a tap.
 * finish is overridden so closing uses a fade instead of the default transition.
 */
package belderex.jigaoer.ToolPack.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * 全屏看图：左右滑动切换，双指缩放，单击关闭。extras: image_urls (ArrayList<String>), image_index (int)
 */
public class ImagePagerActivity extends Activity {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager pager;
    private TextView indicator;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // Without the extra the pager is empty and the indicator reads "0/0".
        if (urls == null) urls = new ArrayList<String>();
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_indicator);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range index is ignored and the first page is shown.
        if (index >= 0 && index < urls.size()) pager.setCurrentItem(index);
        // Covers the case where no page change fires onPageSelected, as when the first page is
        // shown, so the indicator is never left blank.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // position is 0-based, so the third of five pages reads "3/5".
        indicator.setText((urls.isEmpty() ? 0 : position + 1) + "/" + urls.size());
    }

    @Override
    public void finish() {
        super.finish();
        // The transition has to be set right after finish for it to apply to this exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so the key from instantiateItem is compared by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view for each page; ViewPager keeps only pages near the current one and
            // destroyItem removes the rest, so zoom is lost when a page is rebuilt.
            final ImageView image = new ImageView(ImagePagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Global.setImageViewImg(ImagePagerActivity.this, image, urls.get(position));
            final ScaleGestureDetector scale = new ScaleGestureDetector(ImagePagerActivity.this,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            // Current scale times the pinch factor, held between 1 and 3: at 2.5 a
                            // factor of 1.5 gives 3.75, held at 3, and pinching in never shrinks
                            // the image below its fitted size.
                            float s = Math.max(1f, Math.min(3f, image.getScaleX() * detector.getScaleFactor()));
                            image.setScaleX(s);
                            image.setScaleY(s);
                            return true;
                        }
                    });
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    scale.onTouchEvent(event);
                    if (event.getPointerCount() > 1) {
                        // With two or more fingers down the pager is told not to intercept, so a
                        // pinch is not taken as a page swipe.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false leaves the event to the ImageView's own handling, so a
                    // single tap still reaches the click listener.
                    return false;
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
