/*
 * Shows a list of slides in a ViewPager, each page an ImageView whose cover Glide loads.
 * setViewList copies the slides, rebuilds every page and restarts the timer. turnTask moves one
 * page forward every TURN_INTERVAL ms and posts itself again, but only while the view is attached
 * and holds more than one slide. After the pager draws, dispatchDraw paints the dots over it, and
 * every page change redraws them.
 */
package com.quasara.hzhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.bean.SlideViewEntity;
import com.quasara.hzhui.core.hotrank.view.HotRankActivity;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.util.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider of cover images that turns to the next slide every few seconds while it is on screen, with
 * a dot per slide. Tapping a slide opens what its jump_type names, as the poster of TemplateActivity
 * does: 1 the album jump_id, 2 the video album jump_id, 3 the hot rank. Other types carry no target
 * (a slide has no link) and do nothing.
 */
public class BannerView extends FrameLayout {

    /**
     * Milliseconds, as postDelayed takes them, so a turn comes every four seconds.
     */
    private static final long TURN_INTERVAL = 4000;

    /**
     * Owned copy that the adapter, the timer and the dots all read; only setViewList changes it.
     */
    private final List<SlideViewEntity> slides = new ArrayList<>();
    private final ViewPager viewPager;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp converted to pixels; the dot spacing and the distance from the bottom are multiples
     * of it.
     */
    private final float dotRadius;
    /**
     * Null until setViewList runs; open does nothing while it is null, and Glide falls back to the
     * pager's context.
     */
    private Activity activity;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                // Wraps to the first slide: with 3 slides at item 2, (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % slides.size());
            }
            // Re-arms the timer, so one post keeps the slider turning until it is detached or left
            // with fewer than two slides.
            scheduleTurn();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        dotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new SlideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redraws the dots so the highlighted one follows the new page.
                invalidate();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the given slides (a copy is kept), loading their covers through the activity.
     */
    public void setViewList(ArrayList<SlideViewEntity> list, Activity activity) {
        this.activity = activity;
        slides.clear();
        if (list != null) {
            slides.addAll(list);
        }
        // Because getItemPosition returns POSITION_NONE, every existing page is dropped and
        // rebuilt from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        // A shorter list can leave the pager past its end, e.g. at item 4 with 3 new slides; it
        // jumps back to the first slide without animation. An empty list also lands here, since 0
        // >= 0.
        if (viewPager.getCurrentItem() >= slides.size()) {
            viewPager.setCurrentItem(0, false);
        }
        scheduleTurn();
        invalidate();
    }

    /**
     * Starts the countdown to the next turn again from zero.
     */
    private void scheduleTurn() {
        // Removing first keeps at most one turn pending, however often this is called.
        removeCallbacks(turnTask);
        // While detached nothing is posted; onAttachedToWindow calls this again.
        if (slides.size() > 1 && isAttachedToWindow()) {
            postDelayed(turnTask, TURN_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private void open(SlideViewEntity slide) {
        if (activity == null) {
            return;
        }
        if (slide.jump_type == 1) {
            StartActivityUtil.startAlbumActivity(activity, slide.jump_id);
        } else if (slide.jump_type == 2) {
            Intent intent = new Intent();
            intent.setClass(activity, VideoPlayActivity.class);
            intent.putExtra("album_id", slide.jump_id);
            activity.startActivity(intent);
        } else if (slide.jump_type == 3) {
            Intent intent = new Intent();
            intent.setClass(activity, HotRankActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = slides.size();
        if (count < 2) {
            return;
        }
        float gap = dotRadius * 4;
        // Centres the row of dots: with width 300, radius 3 and 5 slides, gap is 12 and x is (300
        // - 48) / 2 = 126, so the centres run 126 to 174.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() - dotRadius * 4;
        for (int i = 0; i < count; i++) {
            // The current slide's dot is opaque white; the others are half-transparent white.
            dotPaint.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + gap * i, y, dotRadius, dotPaint);
        }
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Final so the click listener opens the slide this page was built for.
            final SlideViewEntity slide = slides.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity != null ? activity : container.getContext())
                    .load(slide.cover)
                    .apply(new RequestOptions().placeholder(new ColorDrawable(0xFFEEEEEE)))
                    .into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(slide);
                }
            });
            // The page must be added to the container before it is returned.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Slides may change on every bind, so pages are always rebuilt.
            return POSITION_NONE;
        }
    }
}
