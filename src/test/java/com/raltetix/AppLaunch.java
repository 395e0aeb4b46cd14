/*
 * Drives the app from the launcher screen through each screen it opens by itself, under
 * Robolectric with native graphics so that real pixels are drawn. For each screen, show prints the
 * visible texts of its view tree and saves a PNG. launch chains the steps by taking each
 * activity's next started Intent and building that activity, clicking the guide's enter button
 * where present. main runs the same test outside a JUnit runner and turns the result into the exit
 * code.
 */
package com.raltetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the launcher MainActivity with the server stand-in, follows the splash
 * and the guide on to the main screen, prints what each screen shows and writes a PNG of it to
 * target/screenshots. Run it with `mvn -q test -Dtest=AppLaunch`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch extends AppTestBase {

    public static void main(String[] args) {
        // Exits with 0 on success and 1 on any failure, so a shell can check the result.
        System.exit(new JUnitCore().run(Request.method(AppLaunch.class, "launch")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // setup runs create, start, resume and makes the window visible, so the decor view is laid
        // out before it is captured.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("splash", "MainActivity", activity.getWindow().getDecorView());
        // The splash, then the guide's enter button, each open the next screen.
        for (String name : new String[]{"guide", "main"}) {
            // The lambda cannot capture activity because the loop reassigns it, hence this final
            // copy.
            final Activity current = activity;
            // The peek leaves the Intent queued; the get on the next line removes it.
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            // The started class is loaded by name and built with the same Intent, so its extras
            // reach it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A condition that is true at once still runs the main looper for one 20 ms step,
            // letting the new screen's posted work settle before the capture.
            waitFor(() -> true);
            show(name, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Only the guide has this button; on the other screens findViewById returns null and
            // nothing is clicked.
            View enter = activity.findViewById(R.id.btn_guide_enter);
            if (enter != null) {
                enter.performClick();
            }
        }
        // On the first start the main screen shows the notice over itself.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            show("notice", notice.getClass().getSimpleName(), notice.getWindow().getDecorView());
        }
    }

    private static void show(String name, String title, View root) throws Exception {
        System.out.println("== " + name + ": " + title);
        print(root, "  ");
        // The bitmap takes the root's size from layout, so show needs a view that has been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }

    private static void print(View view, String indent) {
        // Hidden views and views clipped out of the window are skipped together with their whole
        // subtree, so only what the screen shows is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out; indent stays the same at every depth, so the output is a flat
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
