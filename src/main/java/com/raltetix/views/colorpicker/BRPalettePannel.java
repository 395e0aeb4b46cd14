/*
 * Draws a horizontally scrolling strip of eight colour cells, covers its top with an upper
 * half-ring band, and places six dots on that band. Each dot shows an HSV shade of the colour
 * picked from the strip. Each onDraw rebuilds the geometry from the canvas size and then draws
 * bars, arc and dots in that order. Drawing the dots also rebuilds hitRegions, which a touch-down
 * tests to pick a dot. Horizontal drags move translationX in whole-cell steps. On release,
 * updateSelectedColor turns that shift into an index in colors and sets currentColor, and a 500 ms
 * animation drives degree.
 */
package com.raltetix.views.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.LogUtils;
import com.raltetix.paint.ColourImageView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 调色板
 */
public class BRPalettePannel extends View {

    Context context;

    public BRPalettePannel(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public BRPalettePannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public BRPalettePannel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    @SuppressLint("NewApi")
    public BRPalettePannel(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initialize();
    }

    Paint paint;
    Canvas canvas;

    /**
     * Set in onDraw to width / 8, and 0 until the first draw.
     */
    int cellWidth;
    int outerRadius;//最大半径
    int width;//view的宽度
    int height;//view的高度

    int innerRadius; //内半径

    /**
     * Whole cells moved by the latest drag step: dx * 5 divided by cellWidth, with integer
     * division truncating toward zero.
     */
    int cellOffset;//滑动时单个格子的偏移量
    /**
     * Strip shift in pixels. Drags set it to a multiple of cellWidth, and onDraw wraps it back
     * into roughly -width..width.
     */
    private float translationX;//X轴实际映射的位移

    private float unusedOffsetX, unusedOffsetY;//某一方向上的单次偏移
    private float lastTouchX, lastTouchY;
    private float unusedScale;//实际的上浮高度
    Point center;//塔台的圆心坐标

    int bottomRegionHeight;//底部面板的高度
    private int touchState;//0:空闲,1:单指手势移动,2:多指手势移动

    public int degree = 0;
    /**
     * Set only by checkCircleClicked. While it is -1 no white ring is drawn and selectedColor is
     * not updated.
     */
    private int selectedIndex = -1; // 当前选中的颜色圆点索引

    private float scaleFactor = 1.f;  // 缩放因子
    private float dragThreshold = 30.0f;  // 拖动阈值

    int ringWidth = 0;
    ArrayList<Palette> palettes = new ArrayList<>();

    Bitmap bitmap;

    ColourImageView colourImageView;

    boolean animating = false;

    /**
     * The count of eight fixes cellWidth, the modulo in updateSelectedColor and the offsets in
     * getPaletteColor.
     */
    String[] colors = {"#FF7F50", "#FF3030", "#DA70D6", "#B3EE3A", "#242424", "#1E90FF", "#00CD00", "#00008B"};
    /**
     * Index 4, the cell chosen when translationX is 0.
     */
    int defaultIndex = colors.length / 2;

    int selectedPosition = colors.length / 2;
    private int currentColor;
    /**
     * Starts at 0, because currentColor still holds its default value when this initializer runs.
     * It changes only when drawColorCircles draws a selected dot.
     */
    public int selectedColor = currentColor;
    /**
     * Replaced on every drawColorCircles call, so touches are tested against the dots of the last
     * frame. It is empty before the first draw.
     */
    ArrayList<Region> hitRegions = new ArrayList<>();

    /**
     * Builds one closed path from an outer and an inner half circle around center and fills it as
     * the upper band.
     */
    private void drawBackgroundArc() {

        RectF outerArc = new RectF(
                center.x - outerRadius,
                center.y - outerRadius,
                center.x + outerRadius,
                center.y + outerRadius
        );


        // 设置圆弧扫描区域
        RectF innerArc = new RectF(
                center.x - innerRadius,
                center.y - innerRadius,
                center.x + innerRadius,
                center.y + innerRadius
        );

        // 创建路径
        Path path = new Path();
        // 使用arcTo
        float angle = 180;
        // On an empty path, arcTo starts a new contour at the arc's start. A 180 degree clockwise
        // sweep from 180 runs from the left end over the top to the right end.
        path.arcTo(outerArc, angle, angle);
        //180°以逆时针方式，绘制内半圆
        path.arcTo(innerArc, 360, -180);

        // The inner arc is traced from the right back over the top to the left. close() then joins
        // it to the outer start, which gives a closed half-ring.
        path.close();

        // 绘制填充颜色
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#EEC591"));
        canvas.drawPath(path, paint);

        // 绘制边框
        // 可选，用于绘制边框
        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1);
        // This paint keeps Paint's default black colour, so the band gets a thin dark outline.
        canvas.drawPath(path, strokePaint);
    }

    // 绘制颜色条格子
    private void drawColorBars() {
        // 定义颜色条格子的宽度和高度
        // 计算每个格子的起始位置
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(Color.parseColor(colors[i]));
            // Each cell is also drawn one view width to the left and right. While translationX
            // stays within -width..width, these copies fill the gap a shift leaves, so the strip
            // looks endless. Cells run from ringWidth down to the bottom.
            int left = (int) (i * cellWidth + translationX);
            int right = (int) ((i + 1) * cellWidth + translationX);

            // 当前格子
            RectF currentRect = new RectF(left, ringWidth, right, height);
            // 前一个格子
            RectF prevRect = new RectF(left - width, ringWidth, right - width, height);
            // 下一个格子
            RectF nextRect = new RectF(left + width, ringWidth, right + width, height);

            // 绘制当前格子
            canvas.drawRect(currentRect, paint);
            // 绘制前一个格子
            canvas.drawRect(prevRect, paint);
            // 绘制下一个格子
            canvas.drawRect(nextRect, paint);
        }
    }

    private void drawColorCircles() {

        // Example with width 800: outer 700 and inner 567 give a band of 133, a mid radius of 633
        // and a dot radius of 44.
        int bandWidth = outerRadius - innerRadius;

        // The dot centres sit on the middle of the band.
        int midRadius = (outerRadius + innerRadius) / 2;

        int radius = bandWidth / 3;

        // 计算颜色圆点的角度
        float[] angles = {
                (float) Math.toRadians(240),
                (float) Math.toRadians(252),
                (float) Math.toRadians(264),
                (float) Math.toRadians(276),
                (float) Math.toRadians(288),
                (float) Math.toRadians(300)
        };

        // A fresh list whose index matches the dot index i.
        hitRegions = new ArrayList<Region>();

        // The canvas y axis points down, so 270 degrees is straight up from center. The six dots
        // run from 240 to 300 degrees in 12 degree steps across the top of the band.
        for (int i = 0; i < angles.length; i++) {
            float angle = angles[i];
            // 计算颜色圆点的圆心坐标
            float x = (float) (center.x + midRadius * Math.cos(angle));
            float y = (float) (center.y + midRadius * Math.sin(angle));


            // The white disc is 10 px larger and is drawn first, so it shows as a ring around the
            // dot. This branch also stores the selected shade in selectedColor.
            if (selectedIndex == i) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius + 10, paint);
                selectedColor = getPaletteColor(currentColor, i);
            }


            paint.setColor(getPaletteColor(currentColor, i));
            //这里用circle半径，意思不大
            Region region = new Region();
            Path path = new Path();
            path.addCircle(x, y, radius, Path.Direction.CCW);
            Path hitPath = new Path();
            hitPath.addCircle(x, y, radius + 5, Path.Direction.CW);
            // The hit area is 5 px wider than the drawn dot and clipped to the view bounds.
            region.setPath(hitPath, new Region(0,0, getWidth(), getHeight()));
            hitRegions.add(region);
            canvas.drawPath(path, paint);

        }
    }

    private void initialize() {
        // Runs from every constructor, before any draw, so cellWidth is still 0 here.
        updateSelectedColor();
    }

    private void updateSelectedColor() {
        // translationX is a float, so this is float division. Before the first draw it is 0f / 0,
        // which gives NaN, and casting NaN to int gives 0, so no exception is thrown.
        int moveColorPos = (int) (translationX / cellWidth);
        int pickColorPos;
        LogUtils.e("pickColor before selectedPalettePosition:" + selectedPosition);
        LogUtils.e("pickColor moveColorPos:" + moveColorPos);

        if (moveColorPos >= 0) {
            pickColorPos = (moveColorPos) % colors.length;
            // Example: moveColorPos 2 gives (4 + 8 - 2) % 8 = 2. moveColorPos 0 keeps index 4.
            selectedPosition = (defaultIndex + colors.length - pickColorPos) % colors.length;
        } else if (moveColorPos < 0) {
            // Example: moveColorPos -3 gives (4 + 3) % 8 = 7, and -5 gives 9 % 8 = 1.
            selectedPosition = (defaultIndex - moveColorPos) % colors.length;
        }

        LogUtils.e("pickColor after selectedPalettePosition:" + selectedPosition);

        currentColor = Color.parseColor(colors[selectedPosition]);
    }

    /**
     * 生成一个随机的颜色
     *
     * @return
     */
    private int randomColor() {
        Random random = new Random();
        // 生成随机的RGB值，保证alpha为255
        return Color.argb(255,
                random.nextInt(256),
                random.nextInt(256),
                random.nextInt(256)
        );
    }

    //tab切换时的动画
    private void startDegreeAnimation() {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // degree rises from 0 to 300 over the 500 ms, and each step posts a redraw through
                // setDegree.
                setDegree((int) (300 * interpolatedTime));
            }
        };

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animation.setDuration(500);
        startAnimation(animation);
    }


    /**
     * 颜色替换
     *
     * @param oldBitmap
     * @param oldColor
     * @param newColor
     * @return
     */
    public static Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
        // copy returns a new, mutable ARGB_8888 bitmap, so setPixel can write while oldBitmap
        // stays unchanged.
        Bitmap bitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        //循环获得bitmap所有像素点
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        for (int i = 0; i < height; i++) {
            // Pixels must match the exact packed ARGB int, alpha included. getPixel takes x first,
            // hence (j, i).
            for (int j = 0; j < width; j++) {
                //获得Bitmap 图片中每一个点的color颜色值
                //将需要替换的颜色全部替换成新颜色
                if (bitmap.getPixel(j, i) == oldColor) {
                    bitmap.setPixel(j, i, newColor);
                }
            }
        }
        return bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Masking removes the pointer index bits, so pointer actions match these cases for every
        // finger.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // A hit on a dot returns false, so this view gets no more events of that gesture.
                // The hit asks for a redraw, which marks the dot and takes its colour.
                return !checkCircleClicked(ev);
            // 多点触控

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to state 2, in which moves are consumed without
                // scrolling.
                touchState = 2;
                lastTouchX = ev.getX();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture. The strip shift becomes a colour index and
                // currentColor, the animation starts and the view redraws.
                touchState = 0;
                startDegreeAnimation();
                updateSelectedColor();
                postInvalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    int currentX = (int) ev.getX();
                    int currentY = (int) ev.getY();
                    int dx = (int) (currentX - lastTouchX);
                    int dy = (int) (currentY - lastTouchY);
                    // Only moves that are mostly horizontal and longer than 30 px count. lastTouch
                    // is not updated otherwise, so small moves add up until they pass the
                    // threshold.
                    if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > dragThreshold) {
                        translationX = translationX + dx * 5;
                        cellOffset = dx * 5 / cellWidth;
                        // translationX ends as this step's dx times five, truncated to whole
                        // cells. Example: dx 50 with cellWidth 100 gives 250 / 100 = 2, so 200 px.
                        translationX = cellOffset * cellWidth;
                        Log.e(BRPalettePannel.class.toString(), "translationX:" + translationX + " actionX:" + lastTouchX + " currentX:" + currentX);
                        lastTouchX = ev.getX();
                        lastTouchY = ev.getY();
                    }
                    return true;
                }
                if (touchState == 2) {
                    return true;
                }
                // A move arriving with touchState 0 is handled like a release.
                touchState = 0;
                startDegreeAnimation();
                updateSelectedColor();
                postInvalidate();
                return true;
            default:
                break;
        }
        // Other actions, such as cancel, go to the normal View dispatch.
        return super.dispatchTouchEvent(ev);
    }

    public int getPaletteColor(int baseColor, int pos) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);

        // Example: pos 0 gives offset -8, so saturation drops by 0.8 and value rises by 0.8. pos 4
        // gives 2, adding 0.2 to saturation and taking 0.2 from value.
        int offset = pos / 2;
        if (pos < colors.length / 2) {
            //步长
            offset = (colors.length - pos) * -1;
        }

        hsv[1] += offset * 0.1f;
        hsv[2] -= offset * 0.1f;

        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The helpers read canvas and paint from fields, so both are set here, and the canvas is
        // used only during this call.
        this.canvas=canvas;
        width = canvas.getWidth();
        height = canvas.getHeight();

        paint = new Paint();

        //当面板气珠滚动时，实际绘制偏移的映射剪裁
        if (translationX > width) {
            // Wrapping by one width matches the three copies that drawColorBars draws.
            translationX -= width;
        }

        if (translationX < -width) {
            translationX += width;
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        cellWidth = width / colors.length;
        bottomRegionHeight = height * 2 / 3;
        // Example with width 800: outerRadius 700 and center (400, 700), so the outer circle
        // touches y 0. innerRadius is 700 - 133 = 567, and ringWidth is 133.
        outerRadius = width * 7 / 8;

        center = new Point(canvas.getWidth() / 2, outerRadius);

        innerRadius = outerRadius - width / 6;

        ringWidth = outerRadius - innerRadius;

        // Order matters: the arc covers the bars, and the dots sit on the arc.
        drawColorBars();

        drawBackgroundArc();

        drawColorCircles();

    }

    public void setDegree(int degree) {
        this.degree = degree;
        postInvalidate();
    }

    /**
     * 检查是否点击了圆点
     *
     * @param event
     */
    private boolean checkCircleClicked(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        LogUtils.e("checkSmallCicleClicked X:" + x + " Y:" + y);

        for (int i = 0; i < hitRegions.size(); i++) {
            // Coordinates are truncated to int, and the first region containing the point wins.
            if (hitRegions.get(i).contains((int) x, (int) y)) {
                selectedIndex = i;
                invalidate();
                return true;
            }
        }

        return false;

    }


}
