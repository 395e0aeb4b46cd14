/*
 * Covers the me tab inside the main screen: the user header, check-in points, settings rows and
 * avatar upload. The first test marks a later start with the agreement given, goes from the splash
 * MainActivity to BRMainActivity with the intent the splash started, and waits for the device
 * register to cache a user. It then pauses and resumes the screen so the tab reads that user.
 * Check-in state lives both in ACache under "checked" and on the server, and the screens built
 * later in the same test must agree with both. The second test feeds the pick and crop results by
 * hand, then fetches the uploaded icon over HTTP.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltetix.base.BRConfig;
import com.raltetix.base.BRConst;
import com.raltetix.dialogs.NoticeDialog;

import org.afinal.simplecache.ACache;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab inside the main screen. */
public class MeTabTest extends AppTestBase {

    @Test
    public void userPointsCheckInAboutAndRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "me-tab-test");
        // Start count 1 and a stored agreement make this a later start, so no notice dialog covers
        // the screen.
        app.getSharedPreferences(BRConst.SPNAME, Context.MODE_PRIVATE).edit()
                .putInt(BRConst.CacheStartCount, 1).putBoolean(BRConst.CacheAgreementKey, true).commit();
        // A later start: the splash caches the app info, the main screen registers the device.
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // StartTest.next(splash) hands over the intent the splash started, so the main screen
        // receives whatever the splash passed on.
        ActivityController<BRMainActivity> controller = Robolectric.buildActivity(BRMainActivity.class, StartTest.next(splash)).setup();
        BRMainActivity main = controller.get();
        waitFor(() -> ACache.get(app).getAsJSONObject(BRConst.CacheUserKey) != null);
        JSONObject user = ACache.get(app).getAsJSONObject(BRConst.CacheUserKey);
        // Coming back to the screen shows the registered user.
        BRConfig.USER_ICON_DEFAULT_URL = null;
        // Resuming reloads the header; because USER_ICON_DEFAULT_URL was cleared first, its new
        // value can only come from this resume setting it to the user's icon.
        controller.pause().resume();
        assertEquals(user.getString("username"), ((TextView) main.findViewById(R.id.txtName)).getText().toString());
        assertEquals(user.getString("icon"), BRConfig.USER_ICON_DEFAULT_URL);

        CheckBox checkIn = main.findViewById(R.id.checkbox);
        TextView points = main.findViewById(R.id.txtJifen);
        // A fresh user starts at 0 points.
        assertEquals("0", points.getText().toString());
        checkIn.performClick();
        // Check-in locks the box and changes its label at once, before any reply.
        assertFalse(checkIn.isEnabled());
        assertEquals(main.getString(R.string.signed), checkIn.getText().toString());
        // The server's reply then sets the points to 5.
        waitFor(() -> "5".equals(points.getText().toString()));

        // rightText reads a row's right-hand text.
        assertEquals("beierstory", rightText(main, R.id.item2));
        assertEquals("4000000000", rightText(main, R.id.item6));

        main.findViewById(R.id.item1).performClick();
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(BRAboutActivity.class, aboutIntent).setup().get();
        assertEquals(BRConst.appinfo.getAppdesc(), ((TextView) about.findViewById(R.id.aboutme)).getText().toString());
        // The about screen shows the appdesc from the cached app info, and the version text is
        // "1.0".
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        main.findViewById(R.id.item3).performClick();
        // No installed app takes the share intent, so the share row shows its failure toast.
        waitFor(() -> "失败没有安装可分享的应用".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.item4).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens the store page for the package com.raltetix.
        assertEquals("market://details?id=com.raltetix", rate.getDataString());

        main.findViewById(R.id.item5).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof NoticeDialog && privacy.isShowing());

        main.findViewById(R.id.item6).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The last row dials the same number it shows.
        assertEquals("tel:4000000000", dial.getDataString());

        // On the next start the same day the box stays checked and locked, and points load.
        BRMainActivity again = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        CheckBox checkedIn = again.findViewById(R.id.checkbox);
        // The cached mark keeps the box checked and locked on the next start the same day.
        assertTrue(checkedIn.isChecked());
        assertFalse(checkedIn.isEnabled());
        waitFor(() -> "5".equals(((TextView) again.findViewById(R.id.txtJifen)).getText().toString()));
        // Without the local mark, the server still refuses a second check-in the same day.
        ACache.get(app).put("checked", false);
        // A third screen, built after the local mark was cleared, loads the points from the server
        // again.
        BRMainActivity third = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        TextView thirdPoints = third.findViewById(R.id.txtJifen);
        waitFor(() -> "5".equals(thirdPoints.getText().toString()));
        // Blanks the points so the wait below passes only once the check-in reply writes them
        // again.
        thirdPoints.setText("");
        third.findViewById(R.id.checkbox).performClick();
        waitFor(() -> thirdPoints.length() > 0);
        // Still 5: the refused second check-in added nothing.
        assertEquals("5", thirdPoints.getText().toString());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "me-tab-icon-test");
        ActivityController<BRMainActivity> controller = Robolectric.buildActivity(BRMainActivity.class).setup();
        BRMainActivity main = controller.get();
        waitFor(() -> ACache.get(app).getAsJSONObject(BRConst.CacheUserKey) != null);
        // The me tab reads the user it uploads for when it resumes.
        controller.pause().resume();
        // The icon before the upload, compared below to detect the change.
        String before = ACache.get(app).getAsJSONObject(BRConst.CacheUserKey).getString("icon");

        main.findViewById(R.id.imgHeader).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the picker with a content URI as the chosen picture; the tab then starts a crop
        // on that URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/1", crop.intent.getDataString());
        // An 8x8 ARGB bitmap goes back in the "data" extra, where the tab reads the crop result.
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The server answers with the user and the new icon, which replaces the cached user.
        waitFor(() -> !before.equals(ACache.get(app).getAsJSONObject(BRConst.CacheUserKey).optString("icon")));
        String icon = ACache.get(app).getAsJSONObject(BRConst.CacheUserKey).getString("icon");
        // The new icon URL must be served: status 200 and at least one byte of body.
        HttpURLConnection served = (HttpURLConnection) new URL(icon).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getInputStream().read(new byte[2]) > 0);
    }

    private static String rightText(Activity activity, int row) {
        // Index 2 is the row's third child, the text on its right.
        return ((TextView) ((ViewGroup) activity.findViewById(row)).getChildAt(2)).getText().toString();
    }
}
