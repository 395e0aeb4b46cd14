/*
 * Exercises the login screens against the test server: the SMS login reached when one-tap sign-in
 * is refused, sign-up followed by a password reset and a password login, input tips, and server
 * refusals. Screens start one another, and next turns the last started intent into a live activity
 * so the flow can go on from it. Verification codes are read from the server by phone number once
 * the send button has disabled itself. Success is judged by what ends up under
 * BRConst.CacheUserKey and CacheLoginStatusKey in ACache. Each test uses its own phone number, so
 * a sign-up in one cannot collide with another.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.raltetix.base.BRConst;
import com.raltetix.utils.ActionTool;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One-tap sign-in falls back to SMS login; password login, sign-up and a forgotten password. */
public class LoginTest extends AppTestBase {

    @Test
    public void oneTapRefusedThenSmsLoginCachesTheUser() throws Exception {
        // A bare Activity hosts ActionTool, so any screen started from it is one the tool chose.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no user yet, a story asks for a login. The refused one-tap sends the server nothing, so no reply is shown.
        JSONArray stories = new JSONArray().put(new JSONObject().put("id", "1"));
        // Opens story 0 of a one-item list; with no cached user this starts a login screen instead
        // of the player.
        new ActionTool(host).openPlayer(stories, 0);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The screen started after the refused one-tap is SmsLoginActivity.
        Activity sms = next(host);
        assertEquals(SmsLoginActivity.class, sms.getClass());
        // The user-rule link starts AgreementActivity.
        sms.findViewById(R.id.tv_user_rule).performClick();
        assertEquals(AgreementActivity.class, next(sms).getClass());

        String phone = "13914040001";
        type(sms, R.id.et_phone, phone);
        Button sendCode = sms.findViewById(R.id.btn_send_verifi_code);
        sendCode.performClick();
        // The button disables itself once the code request goes through, which is the cue that a
        // code exists on the server.
        waitFor(() -> !sendCode.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // While disabled, the button shows a countdown of whole seconds followed by "s".
        assertTrue(sendCode.getText().toString().matches("\\d+s"));
        // The code is taken from the server's record for this phone, not from the screen.
        type(sms, R.id.et_verifiCode, server.lastSmsCode(phone));
        sms.findViewById(R.id.btn_create_account).performClick();
        // A successful login finishes the screen.
        waitFor(sms::isFinishing);
        assertEquals(phone, ACache.get(sms).getAsJSONObject(BRConst.CacheUserKey).optString("username"));
        assertEquals(Boolean.TRUE, ACache.get(sms).getAsObject(BRConst.CacheLoginStatusKey));
        // With a user now cached, the same call starts the player.
        new ActionTool(host).openPlayer(stories, 0);
        assertEquals(BRPlayingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpPasswordLoginAndForgottenPassword() throws Exception {
        String phone = "13914040002";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The create-account link starts the sign-up screen built by next.
        login.findViewById(R.id.tv_create_account).performClick();
        Activity signUp = next(login);
        fillWithCode(signUp, phone, "secret1");
        type(signUp, R.id.et_nickname, "小t4");
        signUp.findViewById(R.id.btn_create_account).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = next(login);
        // The reset sets the password to secret2, so the later login with secret2 shows the reset
        // reached the server.
        fillWithCode(forget, phone, "secret2");
        forget.findViewById(R.id.btn_create_account).performClick();
        waitFor(forget::isFinishing);

        type(login, R.id.et_email_phone, phone);
        type(login, R.id.et_password, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // The nickname given at sign-up comes back in the cached user, so the login cached the
        // server's user record.
        assertEquals("小t4", ACache.get(login).getAsJSONObject(BRConst.CacheUserKey).optString("nickname"));
    }

    @Test
    public void inputChecksShowTheirTips() throws Exception {
        Activity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
        // An empty phone gets its tip before any request is made.
        assertTip(sms, R.id.btn_send_verifi_code, R.string.tip_phone_can_not_be_empty);
        // Seven digits fail the phone pattern, on the send button and on the login button alike.
        type(sms, R.id.et_phone, "1391404");
        assertTip(sms, R.id.btn_send_verifi_code, R.string.tip_phone_regex_not_right);
        assertTip(sms, R.id.btn_create_account, R.string.tip_phone_regex_not_right);
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.et_phone, "13914040003");
        assertTip(signUp, R.id.btn_create_account, R.string.tip_password_can_not_be_empty);
        // Five characters are below the 6 to 32 length that the tip names.
        type(signUp, R.id.et_password, "12345");
        assertTip(signUp, R.id.btn_create_account, R.string.tip_please_input_6_32_password);
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phone, "13914040003");
        type(forget, R.id.et_password, "12345");
        assertTip(forget, R.id.btn_create_account, R.string.tip_please_input_6_32_password);

        // The password screen checks its input on its button and on the keyboard's Go (button 0).
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account is checked for emptiness first, then for its pattern, and only then is the
        // password checked.
        assertTip(login, 0, R.string.tip_account_empty);
        // "2391404" fails the account pattern; "13914040003" passes, which leaves the
        // empty-password tip.
        type(login, R.id.et_email_phone, "2391404");
        assertTip(login, 0, R.string.tip_account_regex_not_right);
        type(login, R.id.et_email_phone, "13914040003");
        assertTip(login, 0, R.string.tip_password_can_not_be_empty);
    }

    @Test
    public void serverRefusalsCacheNothing() throws Exception {
        String phone = "13914040004";
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fillWithCode(signUp, phone, "secret1");
        signUp.findViewById(R.id.btn_create_account).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second sign-up with the same phone is refused with a toast.
        signUp.findViewById(R.id.btn_create_account).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong password leads to the SMS login screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email_phone, phone);
        type(login, R.id.et_password, "secret9");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity sms = next(login);
        assertEquals(SmsLoginActivity.class, sms.getClass());

        type(sms, R.id.et_phone, phone);
        // No code was requested on this screen, and "000000" is refused by the server.
        type(sms, R.id.et_verifiCode, "000000");
        sms.findViewById(R.id.btn_create_account).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal finishes neither the SMS screen nor the password screen.
        assertFalse(sms.isFinishing() || login.isFinishing());
        assertNull(ACache.get(sms).getAsJSONObject(BRConst.CacheUserKey));
    }

    /** Types the phone and password, has the code sent and types it in. */
    private static void fillWithCode(Activity screen, String phone, String password) throws Exception {
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_password, password);
        screen.findViewById(R.id.btn_send_verifi_code).performClick();
        // Reads the code only after the button disables, since the server records a code only once
        // the request has gone through.
        waitFor(() -> !screen.findViewById(R.id.btn_send_verifi_code).isEnabled());
        type(screen, R.id.et_verifiCode, server.lastSmsCode(phone));
    }

    private static void assertTip(Activity screen, int button, int tip) throws Exception {
        // Clears the recorded toasts, so a tip left over from an earlier step cannot pass the
        // check.
        ShadowToast.reset();
        // A button id of 0 means the keyboard's Go action on the password field instead of a
        // click.
        if (button == 0) {
            ((TextView) screen.findViewById(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_GO);
        } else {
            screen.findViewById(button).performClick();
        }
        waitFor(() -> true);
        assertEquals(screen.getString(tip), ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds the class named in the intent, with that same intent, so the screen sees its
        // extras; an intent with no component would fail here.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
