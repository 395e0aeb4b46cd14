/*
 * Drives colouring from end to end. The list fragment opens a picture in BRPaintActivity, and taps
 * and drags are sent through the window's root view. The palette is drawn by hand onto a throwaway
 * bitmap, because no frames are rendered. The colour that was picked is then checked as a fill in
 * the picture's own bitmap, and a third test runs FloodFill directly on a tiny bitmap. Native
 * graphics mode gives real pixel reads, which these checks need.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.raltetix.fragments.BRPaintListFragment;
import com.raltetix.paint.BRPaintActivity;
import com.raltetix.paint.FloodFill;
import com.raltetix.views.colorpicker.BRPalettePannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Colouring, from the list of pictures to a tap that fills a region with the picked colour. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest extends AppTestBase {

    @Test
    public void listOpensPictureAndTapFillsRegionWithPickedColour() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BRPaintListFragment()).commitNow();
        GridView grid = host.findViewById(R.id.grid1);
        // The grid is filled after a load that does not finish at once, so the test polls until
        // four cells exist; performItemClick on position 1 needs that child view.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The started intent carries the picture's JSON in its "data" extra, and the picture's
        // title in it shows that the right cell was clicked.
        assertTrue(intent.getStringExtra("data").contains("小房子"));
        Activity paint = Robolectric.buildActivity(BRPaintActivity.class, intent).setup().get();

        BRPalettePannel palette = paint.findViewById(R.id.palettePannel);
        ImageView picture = (ImageView) ((ViewGroup) paint.findViewById(R.id.ll_content)).getChildAt(0);
        // A tap while the placeholder still shows fills the placeholder, not a bitmap kept for later.
        tap(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        // The picture from the server (a white page in a black frame) replaces the placeholder.
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLACK);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Robolectric draws no frames: the palette, not drawn yet, gets its first, which places its dots.
        assertTrue(palette.isDirty());
        draw(palette);
        // The first dot of the palette's ring, where the palette draws it.
        int w = palette.getWidth(), outer = w * 7 / 8, ring = (outer + outer - w / 6) / 2;
        tap(palette, w / 2 - ring / 2f, outer - ring * (float) Math.sqrt(3) / 2);
        // The tap asked for a redraw; the frame that follows takes the pick.
        assertTrue(palette.isDirty());
        draw(palette);
        // The strip starts on its middle colour; the first dot is its lightest shade.
        int picked = palette.getPaletteColor(Color.parseColor("#242424"), 0);
        assertEquals(picked, palette.selectedColor);
        // A drag of one cell along the strip, low on it, moves it five cells: the dot takes the last colour's shade.
        drag(palette, w / 8f, w / 4f, palette.getHeight() - 5);
        // Idling the main looper runs any work the move posted before the frame that takes the new
        // pick is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(palette.isDirty());
        draw(palette);
        int dragged = palette.getPaletteColor(Color.parseColor("#00008B"), 0);
        assertEquals(dragged, palette.selectedColor);

        tap(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        // bitmap was captured before the palette work, so this passes only if the fill writes into
        // the same bitmap object the ImageView shows.
        waitFor(() -> bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == dragged);
        // The pixel at one eighth of each side stays white, so the fill stopped at a border
        // instead of covering the whole page.
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 8, bitmap.getHeight() / 8));
    }

    @Test
    public void tapOnAPageWithoutAPictureDoesNothing() throws Exception {
        // An empty "image" field leaves the ImageView without a drawable, and the tap below must
        // not create one.
        Activity paint = Robolectric.buildActivity(BRPaintActivity.class, new Intent().putExtra("data", "{\"image\":\"\"}")).setup().get();
        ImageView picture = (ImageView) ((ViewGroup) paint.findViewById(R.id.ll_content)).getChildAt(0);
        tap(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        // Idling runs anything the tap posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picture.getDrawable());
    }

    @Test
    public void floodFillStaysInsideItsBorder() throws Exception {
        // A 5x4 white picture with a black wall in column 2 that has a gap in row 3.
        Bitmap bitmap = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 3; y++) {
            bitmap.setPixel(2, y, Color.BLACK);
        }
        // The fill starts at (0,0) and turns WHITE into RED; the gap in the wall at row 3 lets it
        // reach columns 3 and 4.
        new FloodFill().floodFill(bitmap, new Point(0, 0), Color.WHITE, Color.RED);
        assertEquals(Color.RED, bitmap.getPixel(4, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(2, 1));
        // Closing the gap splits the picture in two: the second fill from (0,0) reaches only
        // columns 0 and 1, so (3,3) keeps the earlier RED.
        bitmap.setPixel(2, 3, Color.BLACK);
        new FloodFill().floodFill(bitmap, new Point(0, 0), Color.RED, Color.BLUE);
        assertEquals(Color.BLUE, bitmap.getPixel(1, 3));
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        // Filling with the colour already there changes nothing and ends.
        new FloodFill().floodFill(bitmap, new Point(0, 0), Color.BLUE, Color.BLUE);
        assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
    }

    private static void draw(View view) {
        // Drawing runs the view's onDraw, which is where the palette places its dots and takes a
        // pending pick; the bitmap only has to match the view's size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap as the window delivers it: through the view tree, so a view that refuses the down gets no up. */
    private static void tap(View view, float x, float y) {
        drag(view, x, x, y);
    }

    /** A finger moved sideways from x to x2 at height y, delivered as the tap is. */
    private static void drag(View view, float x, float x2, float y) {
        int[] at = new int[2];
        // Root dispatch uses window coordinates, so the view's offset in the window is added to
        // the local x and y.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // A tap sends no move. A drag sends one move straight to x2, and the up is sent at x2 in
        // both cases.
        if (x2 != x) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0] + x2, at[1] + y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y, 0));
    }
}
