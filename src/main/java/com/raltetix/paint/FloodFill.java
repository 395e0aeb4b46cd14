/*
 * Recolours, in place through setPixel, the connected region of pixels equal to targetColor that
 * contains pt, so the bitmap must be mutable. For each seed it moves left to the start of the run,
 * paints rightwards, and queues seeds for the rows above and below.
 */
package com.raltetix.paint;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {

    public void floodFill(Bitmap bm, Point pt, int targetColor, int newColor) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // With equal colours, painted pixels would still match the target and the fill would never
        // end.
        if (targetColor == newColor) {
            return;
        }

        Queue<Point> queue = new LinkedList<Point>();
        do {
            int x = pt.x, y = pt.y;
            // Seeds taken from the queue may already have been painted by another run; then
            // neither loop matches and the seed is skipped.
            while (x > 0 && bm.getPixel(x - 1, y) == targetColor) {
                x--;
            }
            boolean spanUp = false;
            boolean spanDown = false;
            while (x < width && bm.getPixel(x, y) == targetColor) {
                bm.setPixel(x, y, newColor);

                // Queues only the first matching pixel of each run above. If the row above matches
                // at x 3 to 5, not at 6, and again at 7, the seeds are (3, y-1) and (7, y-1).
                if (!spanUp && y > 0 && bm.getPixel(x, y - 1) == targetColor) {
                    queue.add(new Point(x, y - 1));
                    spanUp = true;

                } else if (spanUp && y > 0 && bm.getPixel(x, y - 1) != targetColor) {
                    spanUp = false;
                }
                if (!spanDown && y < height - 1
                        && bm.getPixel(x, y + 1) == targetColor) {
                    queue.add(new Point(x, y + 1));
                    spanDown = true;
                } else if (spanDown && y < height - 1
                        && bm.getPixel(x, y + 1) != targetColor) {
                    spanDown = false;
                }
                x++;
            }
        } while ((pt = queue.poll()) != null);
    }
}
