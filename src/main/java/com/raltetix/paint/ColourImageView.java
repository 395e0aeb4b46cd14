package com.raltetix.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.blankj.utilcode.util.LogUtils;
import com.raltetix.R;
import com.raltetix.views.colorpicker.BRPalettePannel;

import java.util.Random;
import java.util.Stack;

/**
 * Image view that recolours the touched region of its bitmap with the palette's selected colour,
 * running the fill on a background task.
 */
@SuppressLint("AppCompatCustomView")
public class ColourImageView extends MatrixImageView {

    public int currentColor = Color.BLUE; // 当前选中的颜色
    Matrix pixelMatrix = new Matrix();
    private Bitmap sourceBitmap;
    private int borderColor = Color.WHITE;
    private boolean hasBorderColor = false;
    private Stack<Point> fillStack = new Stack<Point>();

    BRPalettePannel palettePannel;

    public ColourImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs, as the activity passes, the default white comes back.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColourImageView);
        borderColor = a.getColor(R.styleable.ColourImageView_colour_border_color, Color.WHITE);

        // Only a non-white attribute value switches pixel matching from "equals the touched
        // colour" to "differs from the border colour".
        hasBorderColor = borderColor != Color.WHITE;

        LogUtils.e("hasBorderColor = " + hasBorderColor + " , mBorderColor = " + borderColor);
        a.recycle();
    }

    private int fillLeftRun(int[] bitmapBuffer, int targetColor, int bW, int bH,
                            int fillColor, int xx, int yy) {
        int res = 0;
        int fillPos = yy * bW + xx;
        for (int x = xx; x >= 0; x--) {
            if (matchesTarget(bitmapBuffer, targetColor, fillPos)) {
                bitmapBuffer[fillPos] = fillColor; // Update fill color
                fillPos--;
                res++;
            } else {
                break;
            }
        }
        return res;
    }

    private int fillRightRun(int[] bitmapBuffer, int targetColor, int bW, int bH,
                             int fillColor, int xx, int yy) {
        int res = 0;
        int fillPos = yy * bW + xx;
        for (int x = xx; x < bW; x++) {

            if (matchesTarget(bitmapBuffer, targetColor, fillPos)) {
                bitmapBuffer[fillPos] = fillColor; // Update fill color
                fillPos++;
                res++;
            } else {
                break;
            }
        }
        return res;
    }

    private void scanRowForSeeds(int[] img, int targetColor, int bW, int bH, int yy,
                                 int from, int to) {

        boolean inRun = false;
        int checkPos = yy * bW + to;
        int stopPos = yy * bW + from;

        for (int pos = checkPos; pos >= stopPos; pos--) {
            if (img[pos] == targetColor) {
                if (!inRun) {
                    inRun = true;
                    // Add x position of run
                    this.fillStack.push(new Point(pos % bW, yy));
                }
            } else {
                inRun = false;
            }
        }
    }

    @Override
    public boolean fillColorActionDown(MotionEvent event, Matrix imageMatrix) {
        super.fillColorActionDown(event, imageMatrix);
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Maps the touch from view to bitmap pixels by removing the translation and then dividing
        // by the scale. Only the X scale is read, so uniform scaling is assumed. Example: touch x
        // 300, translation 100, scale 2 gives pixel 100. Both casts truncate.
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);

        float scale = matrixValues[Matrix.MSCALE_X];
        float matrixX = matrixValues[Matrix.MTRANS_X];
        float matrixY = matrixValues[Matrix.MTRANS_Y];

        int fillX = (int)((int)(x - matrixX) / scale);
        int fillY = (int)((int)(y - matrixY) / scale);

        LogUtils.e("fillColorActionDown x:" + x + " y:" + y);
        LogUtils.e("fillColorActionDown matrixX:" + matrixX + " matrixY:" + matrixY);
        LogUtils.e("fillColorActionDown fillX:" + fillX + " fillY:" + fillY);
        LogUtils.e("fillColorActionDown event:" + event);
        LogUtils.e("fillColorActionDown scale:" + scale);

        // The fill is posted to the handler instead of running here, so it starts after this touch
        // event has been handled, on the thread that built the view.
        Message msg = new Message();
        msg.arg1 = fillX;
        msg.arg2 = fillY;
        msg.what = 1;
        handler.sendMessage(msg);

        // Consumes the event.
        return true;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startFloodFill(msg.arg1, msg.arg2);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setPalettePannel(BRPalettePannel palettePannel) {
        this.palettePannel = palettePannel;
    }

    /**
     * 执行染色方法：从 (x, y) 开始，用调色板选中的颜色替换该点的颜色
     */
    private boolean startFloodFill(int x, int y) {
        // define the Starting Point
        Point point = new Point(x, y);
        // With no picture there is nothing to fill.
        if (null == getDrawable()) {
            return false;
        }
        // The bitmap is taken from the drawable and reused, so later fills keep painting onto the
        // same bitmap, until the picture shown changes (the loaded image replaces its placeholder).
        // A bitmap that can't be written, such as the placeholder's, is copied and shown instead.
        // The drawable must be a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) getDrawable()).getBitmap();
        if (sourceBitmap != shown) {
            sourceBitmap = shown;
            if (!sourceBitmap.isMutable()) {
                sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                setImageBitmap(sourceBitmap);
            }
        }

        // Rejects points outside the bitmap and also column 0 and row 0, so a touch on the top or
        // left edge never fills.
        if (x >= sourceBitmap.getWidth() || x <= 0 || y >= sourceBitmap.getHeight() || y <= 0) {
            return false;
        }

        // The touched pixel's exact colour decides which connected pixels get replaced.
        int oldColor = sourceBitmap.getPixel(x, y);

        int newColor = palettePannel.selectedColor;

        // task runner, will initiate thread for fill algorithm
        FillTask runner = new FillTask(sourceBitmap, point, oldColor, newColor);
        // The fill writes straight into this bitmap with setPixel, which is why it is mutable.
        runner.execute();

        return true;
    }

    /**
     * 染色任务: Bitmap 源 Point 开始点 int targetColor 旧颜色 int fillColor 新颜色
     */
    class FillTask extends AsyncTask<Void, Integer, Void> {
        Point seed; // Starting point for fill
        int targetColor; // Color to replace
        int fillColor; // New color
        Bitmap bitmap;

        public FillTask(Bitmap bm, Point pt, int targetColor, int fillColor) {
            this.bitmap = bm;
            this.seed = pt;
            this.fillColor = fillColor;
            this.targetColor = targetColor;
        }

        @Override
        protected Void doInBackground(Void... params) {
            FloodFill floodFill = new FloodFill();
            floodFill.floodFill(bitmap, seed, targetColor, fillColor);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the fill and redraws the view with the changed pixels.
            invalidate();
        }
    }

    // Scanline fill over a pixel buffer, driven by the fill stack
    private void fillRegion(int[] img, int bW, int bH, int old, int newC, int xx, int yy) {
        this.fillStack.push(new Point(xx, yy));

        while (!this.fillStack.isEmpty()) {

            Point point = this.fillStack.pop();
            int x = point.x;
            int y = point.y;
            int x1 = fillLeftRun(img, old, bW, bH, newC, x, y);
            int x2 = fillRightRun(img, old, bW, bH, newC, x + 1, y);
            x1 = x - x1 + 1; // Leftmost filled x
            x2 += x; // Rightmost filled x
            y--; // Scanning up one row
            if (y >= 0) {
                scanRowForSeeds(img, old, bW, bH, y, x1, x2);
            }
            // Scan row below segment
            y += 2;
            if (y < bH) {
                scanRowForSeeds(img, old, bW, bH, y, x1, x2);
            }
        }

    }

    private boolean matchesTarget(int[] pixels, int targetColor, int idx) {
        return hasBorderColor ? pixels[idx] != borderColor
                : pixels[idx] == targetColor;
    }

    private int randomColor() {
        Random random = new Random();
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
