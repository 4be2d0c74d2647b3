/*
 * Bottom tab strip for a ViewPager that gives each tab two stacked icons, a selected one and an
 * unselected one, and swaps them with scale-and-fade animations when the page changes.
 * onTabLayoutCreated fills in the icons and snaps each tab to its shown or hidden state. The
 * listener installed by updateTabStyles then animates from the tab held in selectedPosition to the
 * newly chosen one. onDrawTabs paints an indicator bitmap over the current tab and a white strip
 * along the bottom, and on its first call shifts the icons once to line up with that drawing. The
 * animator fields persist between page changes so an unfinished transition can be settled before
 * the next one starts.
 */
package com.sollavex.timer.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollavex.timer.R;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.util.DensityUtil;

public class PagerTab extends PagerSlidingTabStrip {

    /**
     * Selected-state icon for each tab index; tabs past the fourth get no selected image and no
     * vertical shift in initTabOffsets.
     */
    private static final int[] homeIcons = new int[] {R.drawable.ic_timer_home, R.drawable.ic_kitchen_home,
            R.drawable.ic_assemble_home, R.drawable.ic_festival_home};

    /**
     * Unselected-state icon for each tab index, set on the iv_un_select view.
     */
    private static final int[] tabIcons = new int[] {R.drawable.ic_timer, R.drawable.ic_kitchen,
            R.drawable.ic_assemble, R.drawable.ic_festival};

    private Paint paint;
    private Bitmap indicatorBitmap;
    /**
     * Height of the white strip drawn along the bottom, which is also the gap left under the
     * indicator bitmap.
     */
    private float indicatorBottomMargin;
    private float indicatorTopOffset;
    /**
     * Set on the first onDrawTabs call so the icon offsets are applied only once.
     */
    private boolean offsetsApplied;
    /**
     * Index of the tab whose selected icon is showing; onPageSelected reads it to find the tab to
     * animate out, so it must change only after that tab's views are fetched.
     */
    private int selectedPosition;
    private ObjectAnimator oldSelectAnimator;
    private ObjectAnimator oldUnselectAnimator;
    private ObjectAnimator newSelectAnimator;
    private ObjectAnimator chainAnimator;
    /**
     * Kept in a field rather than a local because the end listener of newSelectAnimator reads it
     * when that animation finishes, 300 ms later.
     */
    private ImageView pendingImageView;

    public PagerTab(Context context) {
        this(context, null);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pic_lind);
        indicatorBottomMargin = DensityUtil.dpToPx(22.0F);
        indicatorTopOffset = DensityUtil.dpToPx(10.0F) + indicatorBottomMargin;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void updateTabStyles() {
        // Replaces any page change listener already set; tabs animate on selection only after this
        // has been called.
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Log.v("+++++++Scrolled", position + "   " + positionOffset + "  " + positionOffsetPixels);
            }

            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.v("+++++++Selected", position + "   " + selectedPosition);

                // cancel stops the chained grow where it is, while the three 300 ms animators are
                // ended, which jumps each to its final scale and alpha so the old transition
                // settles before new animators start on the same views.
                if (chainAnimator != null && chainAnimator.isRunning()) {
                    chainAnimator.cancel();
                }
                if (oldSelectAnimator != null && oldSelectAnimator.isRunning()) {
                    oldSelectAnimator.end();
                }
                if (oldUnselectAnimator != null && oldUnselectAnimator.isRunning()) {
                    oldUnselectAnimator.end();
                }
                // Ending this one also runs its end listener, which starts a new 100 ms chain on
                // the view pendingImageView still holds from the previous change.
                if (newSelectAnimator != null && newSelectAnimator.isRunning()) {
                    newSelectAnimator.end();
                }

                // Views are found by child index, so tab layouts in tabsContainer must follow page
                // order and each must be a RelativeLayout holding iv_select and iv_un_select.
                RelativeLayout oldSelectedLayout =
                        (RelativeLayout) tabsContainer.getChildAt(selectedPosition);
                ImageView oldSelect = (ImageView) oldSelectedLayout.findViewById(R.id.iv_select);
                ImageView oldUnselect = (ImageView) oldSelectedLayout.findViewById(R.id.iv_un_select);
                RelativeLayout newSelectedLayout =
                        (RelativeLayout) tabsContainer.getChildAt(position);
                pendingImageView =
                        (ImageView) newSelectedLayout.findViewById(R.id.iv_select);
                ImageView newUnselect =
                        (ImageView) newSelectedLayout.findViewById(R.id.iv_un_select);

                // Old tab: the selected icon shrinks and fades toward its top edge while the
                // unselected icon grows from its bottom edge, both over 300 ms.
                oldSelectAnimator =
                        createScaleAnimator(oldSelect, true, null, 300, true);
                oldUnselectAnimator =
                        createScaleAnimator(oldUnselect, false, null, 300, false);
                // New tab in two steps: its unselected icon shrinks toward the bottom over 300 ms,
                // and only when that ends does the selected icon grow from the top over 100 ms.
                newSelectAnimator =
                        createScaleAnimator(newUnselect, true, new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                chainAnimator =
                                    createScaleAnimator(pendingImageView, false, null, 100, true);
                            }
                        }, 300, false);

                // Updated only after both tabs' views are fetched; moving it earlier would make
                // the old and new layouts the same tab.
                selectedPosition = position;

                // Pages 2 and 3 each log their own show event; other pages log nothing.
                if (position == 2) {
                    Analytics.getInstance().logEvent("combination_page_show");
                }
                if (position == 3) {
                    Analytics.getInstance().logEvent("date_page_show");
                }

                StaticInterstitialAdManager.show("14341_46815");
            }

        });
    }

    /**
     * Starts and returns an animator that scales and fades imageView together, from 1 to 0 when
     * zoomOut is true and from 0 to 1 otherwise. The pivot is the horizontal centre and either the
     * top or the bottom edge, so the icon collapses toward or grows out of that edge. A duration
     * of 0 snaps the view straight to the end state.
     */
    private ObjectAnimator createScaleAnimator(ImageView imageView, boolean zoomOut, AnimatorListenerAdapter listener,
                                               long duration, boolean setPivotYAsTop) {
        ObjectAnimator animator = null;
        PropertyValuesHolder scaleXHolder, scaleYHolder, alphaHolder;
        if (zoomOut) {
            scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 0.0f);
            scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 0.0f);
            alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        } else {
            scaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", 0.0f, 1.0f);
            scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", 0.0f, 1.0f);
            alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleXHolder, scaleYHolder, alphaHolder);
        if (setPivotYAsTop) {
            imageView.setPivotY(0);
        } else {
            imageView.setPivotY(imageView.getHeight());
        }
        // The pivot uses the current size, so before layout both values are 0 and the pivot falls
        // on the top-left corner.
        imageView.setPivotX(imageView.getWidth() / 2);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();

        return animator;
    }

    /**
     * Applies the one-time icon offsets, then centres the indicator bitmap on the span from
     * lastTabLeft to lastTabRight and draws the white bottom strip.
     */
    @Override public void onDrawTabs(Canvas canvas, Paint paint, float lastTabLeft, float lastTabRight,
                     int newTabLeft, int newTabRight, float offset,
                     LinearLayout tabsContainer) {
        super.onDrawTabs(canvas, paint, lastTabLeft, lastTabRight, newTabLeft, newTabRight,
                         offset, tabsContainer);

        initTabOffsets(tabsContainer, newTabRight);

        // Centred on the tab, then clamped to the view: a tab from 0 to 200 with a 120 px bitmap
        // gives 100 - 60 = 40, while a tab from 0 to 100 gives -10, clamped to 0.
        float positionX = (lastTabLeft + lastTabRight) / 2 - indicatorBitmap.getWidth() / 2;
        if (positionX < 0) {
            positionX = 0;
        }
        if (positionX + indicatorBitmap.getWidth() > getWidth()) {
            positionX = getWidth() - indicatorBitmap.getWidth();
        }
        paint.setColor(Color.WHITE);
        // The bitmap's bottom edge sits at getHeight() - indicatorBottomMargin, exactly where the
        // strip below begins, so the two meet without overlapping.
        canvas.drawBitmap(indicatorBitmap, positionX, getHeight() - indicatorBitmap.getHeight() - indicatorBottomMargin, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, getHeight() - indicatorBottomMargin, getWidth(), getHeight(), paint);
    }

    // Shifts the tab icons once, after the tabs have been laid out.
    private void initTabOffsets(LinearLayout tabsContainer, int rawTabWidth) {
        // Because of this guard, tabs added after the first draw get no offsets.
        if (offsetsApplied) {
            return;
        }

        offsetsApplied = true;
        // The first tab's icons shift by half the width difference between indicator and tab,
        // matching the indicator once it is clamped to the left edge; a 200 px tab with a 120 px
        // bitmap gives (120 - 200) / 2 = -40. Each zero-length animator sets the translation as
        // soon as it starts.
        if (tabsContainer.getChildCount() > 0) {
            RelativeLayout relativeLayout = (RelativeLayout) tabsContainer.getChildAt(0);
            ImageView select = (ImageView) relativeLayout.findViewById(R.id.iv_select);
            ImageView unselect = (ImageView) relativeLayout.findViewById(R.id.iv_un_select);
            ObjectAnimator.ofFloat(select, "translationX", (indicatorBitmap.getWidth() - relativeLayout.getWidth()) / 2)
                    .setDuration(0).start();
            ObjectAnimator.ofFloat(unselect, "translationX", (indicatorBitmap.getWidth() - relativeLayout.getWidth()) / 2)
                    .setDuration(0).start();
        }

        // Mirrors the first tab for the last one, e.g. +40 with the numbers above; the test for
        // more than one child keeps a lone tab from being shifted back.
        if (tabsContainer.getChildCount() > 1) {
            RelativeLayout relativeLayout = (RelativeLayout) tabsContainer.getChildAt(tabsContainer.getChildCount() - 1);
            ImageView select = (ImageView) relativeLayout.findViewById(R.id.iv_select);
            ImageView unselect = (ImageView) relativeLayout.findViewById(R.id.iv_un_select);
            ObjectAnimator.ofFloat(select, "translationX", (relativeLayout.getWidth() - indicatorBitmap.getWidth()) / 2)
                    .setDuration(0).start();
            ObjectAnimator.ofFloat(unselect, "translationX", (relativeLayout.getWidth() - indicatorBitmap.getWidth()) / 2)
                    .setDuration(0).start();
        }

        for (int i = 0; i < tabsContainer.getChildCount(); ++i) {
            RelativeLayout relativeLayout = (RelativeLayout) tabsContainer.getChildAt(i);
            ImageView select = (ImageView) relativeLayout.findViewById(R.id.iv_select);
            ImageView unselect = (ImageView) relativeLayout.findViewById(R.id.iv_un_select);
            // Each selected icon is raised by indicatorBottomMargin minus half its own bitmap
            // height, which is decoded again here only to read it; a 66 px margin and a 40 px icon
            // lift it 46 px.
            if (i < homeIcons.length) {
                Bitmap homeBitmap = BitmapFactory.decodeResource(this.getResources(), homeIcons[i]);
                ObjectAnimator.ofFloat(select, "translationY", -(indicatorBottomMargin - homeBitmap.getHeight() / 2))
                        .setDuration(0).start();
            }
            // Every unselected icon moves down 14 dp, whatever its index.
            ObjectAnimator.ofFloat(unselect, "translationY", DensityUtil.dpToPx(14.0F))
                    .setDuration(0).start();
        }
    }

    /**
     * Runs for each tab as its layout is built: fills both icons from the arrays when the index is
     * in range, then snaps the current page's tab to its selected look and every other tab to its
     * unselected look.
     */
    @Override public void onTabLayoutCreated(int index, RelativeLayout relativeLayout) {
        super.onTabLayoutCreated(index, relativeLayout);
        ImageView selectIv = (ImageView) relativeLayout.findViewById(R.id.iv_select);
        ImageView unSelectIv = (ImageView) relativeLayout.findViewById(R.id.iv_un_select);
        if (index < homeIcons.length) {
            selectIv.setImageResource(homeIcons[index]);
        }
        if (index < tabIcons.length) {
            unSelectIv.setImageResource(tabIcons[index]);
        }

        // Also seeds selectedPosition, so the first onPageSelected knows which tab to animate out.
        selectedPosition = viewPager.getCurrentItem();
        if (index == selectedPosition) {
            // Selected icon at full size and unselected hidden; the else branch does the reverse.
            createScaleAnimator(selectIv, false, null, 0, true);
            createScaleAnimator(unSelectIv, true, null, 0, false);
        } else {
            createScaleAnimator(selectIv, true, null, 0, true);
            createScaleAnimator(unSelectIv, false, null, 0, false);
        }
    }
}
