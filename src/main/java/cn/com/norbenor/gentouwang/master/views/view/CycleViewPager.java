/*
 * Builds a banner in code: a 150dp BaseViewPager inside a FrameLayout, with a row of dot
 * indicators at its bottom right. setData stores the page views and the ads. Once the view exists,
 * bind attaches click listeners, an adapter that reuses those views, the first page and one dot
 * per ad; data given earlier is bound in onCreateView. A page listener keeps currentPosition and
 * the dots in step, and in cycle mode jumps silently from the edge copies to the real pages.
 * Setters store flags that applyState pushes onto the views, and the wheel runnable advances one
 * page every time ms on the main thread.
 */
package cn.com.norbenor.gentouwang.master.views.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.com.norbenor.gentouwang.master.utils.ADInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;

/**
 * Banner carousel. In cycle mode the views hold a copy of the last ad in front and of the first
 * at the end (n + 2 pages); the pager jumps from a copy to the real page so it turns round
 * without end. Clicks report the page position and its ad.
 */
public class CycleViewPager extends Fragment {

    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private FrameLayout root;
    /**
     * Page views in adapter order; in cycle mode they number n + 2, with copies at both ends,
     * while infos holds the n ads.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener listener;
    /**
     * bind reads isCycle to pick the first page, and setCycle does not rebind, so call it before
     * setData.
     */
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean scrollable = true;
    private boolean indicatorGone = false;
    private boolean gone = false;
    /**
     * Autoplay interval in milliseconds; the runnable reads it each time it reschedules, so
     * setTime applies from the next post.
     */
    private int time = 5000;
    /**
     * Adapter index of the shown page, set by onPageSelected and by bind.
     */
    private int currentPosition = 0;
    /**
     * Tied to the main looper so the wheel runnable changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once wheel is off, no pager exists yet or there is at most one
            // page.
            if (isWheel && viewPager != null && imageViews.size() > 1) {
                // Moves one page and wraps by modulo; in cycle mode with 5 views it goes from 3 to
                // 4, and the idle handler then jumps to 1.
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
                handler.postDelayed(this, time);
            }
        }
    };

    public static CycleViewPager newInstance(Bundle bundle) {
        CycleViewPager fragment = new CycleViewPager();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getActivity());
        viewPager = new BaseViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 150)));
        indicatorLayout = new LinearLayout(getActivity());
        // Dots sit at bottom right with a 6dp bottom margin; setIndicatorCenter moves them to
        // bottom centre.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        lp.bottomMargin = DisplayUtil.dip2px(getActivity(), 6);
        root.addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waiting for IDLE puts the jump after the scroll animation ends; more than two
                // views means at least one real page besides the copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 2) {
                    int last = imageViews.size() - 1;
                    if (currentPosition == 0) {
                        // Page 0 is the copy of the last ad, so jump without animation to its real
                        // page, last - 1; with 5 views, 0 becomes 3.
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (currentPosition == last) {
                        // The last page is the copy of the first ad, so jump to real page 1; with
                        // 5 views, 4 becomes 1.
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Pushes flags set before the view existed onto the new views.
        applyState();
        // Data given before the view was created is bound here.
        if (!imageViews.isEmpty()) {
            bind();
        }
        return root;
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.imageViews.clear();
        this.imageViews.addAll(views);
        // The ad list is kept by reference, so the caller's later changes reach clicks and dot
        // updates, but dots are only rebuilt by bind.
        this.infos = list;
        this.listener = listener;
        // Before onCreateView this only stores the data, and bind runs there instead.
        if (viewPager != null) {
            bind();
        }
    }

    private void bind() {
        for (int i = 0; i < imageViews.size(); i++) {
            final int position = i;
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !infos.isEmpty()) {
                        // Maps a page to its ad: in cycle mode page p shows ad p - 1, and the
                        // modulo wraps the copies; with 3 ads, page 0 gives (-1 + 3) % 3 = 2 and
                        // page 4 gives 4 % 3 = 1.
                        int index = isCycle ? position - 1 : position;
                        index = (index + infos.size()) % infos.size();
                        // Reports the adapter page index, not the ad index.
                        listener.onImageClick(infos.get(index), position, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = imageViews.get(position);
                // A view can have only one parent, so a view still attached from an earlier
                // adapter or page is detached before addView.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // In cycle mode starts on page 1, the first real ad; otherwise on page 0.
        currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        indicatorLayout.removeAllViews();
        int size = DisplayUtil.dip2px(getActivity(), 7);
        // One dot per ad, not per page, so the edge copies get no dot.
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The gap between dots equals the 7dp dot size.
            lp.rightMargin = size;
            indicatorLayout.addView(dot, lp);
        }
        updateIndicator();
        // Restarts the autoplay timer, so a rebind waits a full interval before its first advance.
        setWheel(isWheel);
    }

    private void updateIndicator() {
        if (indicatorLayout == null || infos.isEmpty()) {
            return;
        }
        // Uses the same page-to-ad mapping as the click listener; in cycle mode with 3 ads, page 4
        // lights dot 1.
        int index = isCycle ? currentPosition - 1 : currentPosition;
        index = (index + infos.size()) % infos.size();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Every update gives each dot a new oval drawable: white for the current ad, gray for
            // the rest.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == index ? Color.WHITE : Color.GRAY);
            indicatorLayout.getChildAt(i).setBackground(d);
        }
    }

    private void applyState() {
        // Does nothing until onCreateView has built the views; that method then calls this to
        // apply the stored flags.
        if (root == null) {
            return;
        }
        viewPager.setScrollable(scrollable);
        indicatorLayout.setVisibility(indicatorGone ? View.GONE : View.VISIBLE);
        root.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Removing first leaves at most one pending runnable, so repeated calls do not speed up
        // autoplay.
        handler.removeCallbacks(wheelRunnable);
        if (wheel) {
            // The first advance comes after one full interval.
            handler.postDelayed(wheelRunnable, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setIndicatorCenter() {
        // Works only once the view exists; unlike the other setters, it stores nothing for later.
        if (indicatorLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            indicatorLayout.setLayoutParams(lp);
        }
    }

    public void setIndicatorGone(boolean gone) {
        indicatorGone = gone;
        applyState();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        applyState();
    }

    public void setGone(boolean gone) {
        this.gone = gone;
        applyState();
    }

    @Override
    public void onDestroyView() {
        // Stops autoplay so the runnable no longer reposts itself once the view is destroyed.
        handler.removeCallbacks(wheelRunnable);
        super.onDestroyView();
    }

    public interface ImageCycleViewListener {
        /**
         * position is the adapter page index; info is the ad mapped to it.
         */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
