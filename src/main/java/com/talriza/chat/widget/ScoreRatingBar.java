/*
 * A horizontal five-star rating control built from ImageViews. XML attributes supply the star
 * size, spacing and empty/filled drawables, and initViews creates the stars from them, so
 * readAttributes must run first. A touch listener compares each touch X with every star's bounds.
 * Touching a star fills it and all stars before it, and records currentIndex as the count of
 * filled stars. A touch before the first star (left in LTR, or past the view's width in RTL)
 * clears them all.
 */
package com.talriza.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talriza.chat.ProgressStyleable;
import com.talriza.chat.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 星级评分布局
 */
public class ScoreRatingBar extends LinearLayout {

    private int starSize; // 星星的大小
    private int starMargin; // 星星之间的间距
    private int emptyStarRes; // 空心星星的资源ID
    private int filledStarRes; // 实心星星的资源ID
    private List<ImageView> starViews; // 保存星星视图的列表
    /**
     * Number of filled stars, from 0 to 5; it is 0 after clearing.
     */
    private int currentIndex; //当前位置
    /**
     * Read once in initViews; it selects which clearing test onStarTouch uses.
     */
    private boolean layoutRtl; //布局是否为RTL

    public ScoreRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // 添加触摸事件监听器，检测点击和滑动操作
        setOnTouchListener((view, event) -> onStarTouch(view, event));
    }

    /**
     * index is 0-based, and -1 clears. For example, index 2 fills stars 0 to 2 and sets
     * currentIndex to 3.
     */
    private void updateStars(int index) {
        currentIndex = index + 1;
        // 更新星星视图的显示状态
        for (int i = 0; i < starViews.size(); i++) {
            if (i <= index) {
                starViews.get(i).setImageResource(filledStarRes);
            } else {
                starViews.get(i).setImageResource(emptyStarRes);
            }
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL); // 设置为水平方向排列

        // 获取当前布局是否为RTL
        layoutRtl = ScreenUtils.isRtl();
        starViews = new ArrayList<>();
        // 创建并配置每个星星视图
        for (int i = 0; i < 5; i++) {
            ImageView starView = new ImageView(getContext());
            starView.setImageResource(emptyStarRes);

            LayoutParams starParams = new LayoutParams(starSize, starSize); // 设置星星的布局参数
            if (i != 0) {
                // 设置每个星星视图之间的间距
                starParams.setMarginStart(starMargin);
            }
            starView.setLayoutParams(starParams);
            addView(starView);
            starViews.add(starView);
        }
        setupTouchListener(); //设置触摸事件监听
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // 获取自定义属性值
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ProgressStyleable.ScoreRatingBar);
            // Dimensions are truncated to whole pixels.
            starSize = (int) typedArray.getDimension(3, 0);
            starMargin = (int) typedArray.getDimension(0, 0);
            emptyStarRes = typedArray.getResourceId(1, 0);
            filledStarRes = typedArray.getResourceId(2, 0);

            typedArray.recycle();
        }
    }

    /**
     * Runs for every event type, including moves, so dragging updates the rating continuously.
     * Each star that matches, and each out-of-range test that passes, calls updateStars, and the
     * last call wins. Returning true consumes the event, so the rest of the gesture keeps arriving
     * here.
     */
    private boolean onStarTouch(View v, MotionEvent event) {
        // 遍历星星视图列表
        for (ImageView starView : starViews) {
            if (layoutRtl) {
                // 检查触摸事件是否在星星视图内
                if (event.getX() >= starView.getX() && event.getX() <= starView.getX() + starView.getWidth()) {
                    updateStars(starViews.indexOf(starView));
                } else if(event.getX() > getWidth()) {
                    updateStars(-1);
                }
            } else {
                // 检查触摸事件是否在星星视图内
                if (event.getX() >= starView.getX() && event.getX() <= starView.getX() + starView.getWidth()) {
                    updateStars(starViews.indexOf(starView));
                } else if(event.getX() < starViews.get(0).getX()) {
                    updateStars(-1);
                }
            }
        }
        return true;
    }
}
