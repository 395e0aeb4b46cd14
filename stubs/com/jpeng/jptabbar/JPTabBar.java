// Stand-in for the JPTabBar library (com.jpeng:JPTabBar), which no registry serves.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. Its tabs come from the host activity's static int[] fields marked @Titles
 * (string ids), @SeleIcons and @NorIcons (mipmap ids); a round middle button sits between the two
 * halves of the tabs. Bound to a ViewPager by setContainer, it switches the pages and follows them.
 */
public class JPTabBar extends LinearLayout {

    /**
     * The colours are fixed here; the real bar takes its selected and normal colours from layout
     * attributes.
     */
    private static final int SELECTED_COLOR = 0xFFFF7043;
    private static final int NORMAL_COLOR = 0xFF888888;

    private int[] titles = new int[0];
    private int[] selectedIcons;
    private int[] normalIcons;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private ImageView middleView;
    private ViewPager viewPager;
    private OnTabSelectListener tabListener;
    private int selected = -1;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        readHostArrays();
        for (int i = 0; i < titles.length; i++) {
            addTab(i);
        }
        // The middle button is always built here, as a circle holding the platform play icon,
        // placed after the first half of the tabs; with four tabs it lands at index 2. The real
        // bar builds a middle view only when the layout names one.
        addMiddleView(titles.length / 2);
        if (titles.length > 0) {
            select(0);
        }
    }

    /**
     * The arrays are the annotated static fields of the activity this bar is inflated in.
     */
    private void readHostArrays() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        try {
            for (Field field : context.getClass().getDeclaredFields()) {
                if (field.getType() != int[].class) {
                    continue;
                }
                field.setAccessible(true);
                if (field.isAnnotationPresent(Titles.class)) {
                    titles = (int[]) field.get(null);
                } else if (field.isAnnotationPresent(SeleIcons.class)) {
                    selectedIcons = (int[]) field.get(null);
                } else if (field.isAnnotationPresent(NorIcons.class)) {
                    normalIcons = (int[]) field.get(null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addTab(final int index) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView text = new TextView(getContext());
        text.setText(titles[index]);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.addView(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null && tabListener.onInterruptSelect(index)) {
                    return;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
                select(index);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        icons.add(icon);
        texts.add(text);
    }

    private void addMiddleView(int position) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(SELECTED_COLOR);
        middleView = new ImageView(getContext());
        middleView.setBackground(circle);
        middleView.setScaleType(ImageView.ScaleType.CENTER);
        middleView.setImageResource(android.R.drawable.ic_media_play);
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(middleView, new FrameLayout.LayoutParams(dp(46), dp(46), Gravity.CENTER));
        addView(holder, position, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shows tab index as selected and tells the listener; selecting the current tab again does
     * nothing.
     */
    private void select(int index) {
        if (index == selected) {
            return;
        }
        selected = index;
        for (int i = 0; i < icons.size(); i++) {
            icons.get(i).setImageResource(i == index ? selectedIcons[i] : normalIcons[i]);
            texts.get(i).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
        if (tabListener != null) {
            tabListener.onTabSelect(index);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Tabs switch this pager's pages, and its page changes select the matching tab.
     */
    public void setContainer(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void setTabListener(OnTabSelectListener listener) {
        tabListener = listener;
    }

    public View getMiddleView() {
        return middleView;
    }
}
