/*
 * Builds each overlay through Puffin's static factories and drives it by clicks on layout ids. The
 * tests check field errors, the native calls logged under cocos2dcpp and whether the view is still
 * attached. A view counts as showing only when its parent is the decor view, and Puffin's static
 * getters are expected to return null once a view has closed.
 */
package com.welsalio.puffin;

import static com.welsalio.puffin.PuffinTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.prirolia.puffin.R;
import com.welsalio.puffin.view.AnnouncementView;
import com.welsalio.puffin.view.BorderBarView;
import com.welsalio.puffin.view.CreateAccountView;
import com.welsalio.puffin.view.LoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's part is played here: it adds what Puffin's factories return to the decor view. */
@RunWith(RobolectricTestRunner.class)
public class OverlayViewsTest {

    private Puffin puffin;

    @Before
    public void launch() {
        puffin = Robolectric.buildActivity(Puffin.class).setup().get();
    }

    /**
     * setText replaces the text, so fields not retyped keep the previous case's value.
     */
    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static CharSequence error(View view, int id) {
        // Null when the last check cleared the field and marked nothing.
        return ((EditText) view.findViewById(id)).getError();
    }

    private static boolean shows(View view) {
        // A removed view has no parent, so this is false once the view is closed.
        return view.getParent() == Puffin.rtnDecorView();
    }

    @Test
    public void loginChecksInputBeforeSendingIt() {
        LoginView login = Puffin.initpuffinLoginView();
        Puffin.rtnDecorView().addView(login);
        int email = R.id.login_activity_email_edittext;
        int password = R.id.login_activity_password_edittext;
        // Each row gives email, password and expected message, in the order the view checks them:
        // empty email, a@b with no dotted domain, empty password, then abc1, which is too short.
        String[][] cases = {
                {"", "abc12", puffin.getString(R.string.error_email_null)},
                {"a@b", "abc12", puffin.getString(R.string.error_invalid_email)},
                {"a@b.cn", "", puffin.getString(R.string.error_password_null)},
                {"a@b.cn", "abc1", puffin.getString(R.string.error_invalid_password)},
        };
        int[] fields = {email, email, password, password};
        for (int i = 0; i < cases.length; i++) {
            type(login, email, cases[i][0]);
            type(login, password, cases[i][1]);
            login.findViewById(R.id.login_activity_login_btn).performClick();
            assertEquals(cases[i][2], String.valueOf(error(login, fields[i])));
            // The other field must have no error, because each attempt resets all errors first.
            assertNull(error(login, fields[i] == email ? password : email));
        }
        // No rejected attempt may reach native code.
        assertTrue(logs("cocos2dcpp").stream().noneMatch(m -> m.startsWith("send_login_msg_to_cocos")));

        type(login, password, "abc12");
        login.findViewById(R.id.login_activity_login_btn).performClick();
        assertTrue(logs("cocos2dcpp").contains("send_login_msg_to_cocos a@b.cn abc12"));

        // Cancel is expected to detach the view and drop Puffin's reference to it.
        login.findViewById(R.id.login_activity_cancel_btn).performClick();
        assertFalse(shows(login));
        assertNull(Puffin.rtnPuffinLoginView());
    }

    @Test
    public void createAccountChecksInputAndConfirmation() {
        CreateAccountView create = Puffin.initpuffinCreateAccountView();
        Puffin.rtnDecorView().addView(create);
        int email = R.id.create_account_activity_email_edittext;
        int password = R.id.create_account_activity_password_edittext;
        int confirm = R.id.create_account_activity_passwordconfirm_edittext;
        // Adds a row where a valid password differs from its confirmation, marked on the confirm
        // field.
        String[][] cases = {
                {"", "abc12", "abc12", puffin.getString(R.string.error_email_null)},
                {"a@b", "abc12", "abc12", puffin.getString(R.string.error_invalid_email)},
                {"a@b.cn", "", "", puffin.getString(R.string.error_password_null)},
                {"a@b.cn", "abc1", "abc1", puffin.getString(R.string.error_invalid_password)},
                {"a@b.cn", "abc12", "abc13", puffin.getString(R.string.error_password_confirmfail)},
        };
        int[] fields = {email, email, password, password, confirm};
        for (int i = 0; i < cases.length; i++) {
            type(create, email, cases[i][0]);
            type(create, password, cases[i][1]);
            type(create, confirm, cases[i][2]);
            create.findViewById(R.id.create_account_activity_createaccount_btn).performClick();
            assertEquals(cases[i][3], String.valueOf(error(create, fields[i])));
            // A rejected attempt never closes the form.
            assertTrue(shows(create));
        }
        assertTrue(logs("cocos2dcpp").stream().noneMatch(m -> m.startsWith("send_create_account")));

        // Fixing only the confirmation passes every check, and after the send the view is expected
        // to be gone.
        type(create, confirm, "abc12");
        create.findViewById(R.id.create_account_activity_createaccount_btn).performClick();
        assertTrue(logs("cocos2dcpp").contains("send_create_account_msg_to_cocos a@b.cn abc12"));
        assertFalse(shows(create));
        assertNull(Puffin.rtnPuffinCreateAccountView());
    }

    @Test
    public void loginSwitchesToCreateAccountAndBack() {
        LoginView login = Puffin.initpuffinLoginView();
        Puffin.rtnDecorView().addView(login);
        // The create-account button swaps the login view for a create-account view that Puffin
        // holds.
        login.findViewById(R.id.login_activity_create_account_btn).performClick();
        assertFalse(shows(login));
        CreateAccountView create = Puffin.rtnPuffinCreateAccountView();
        assertTrue(shows(create));

        // Back drops that reference and reattaches the login view Puffin still holds.
        create.findViewById(R.id.create_accouont_activity_titlebar_back_btn).performClick();
        assertFalse(shows(create));
        assertNull(Puffin.rtnPuffinCreateAccountView());
        assertTrue(shows(Puffin.rtnPuffinLoginView()));
    }

    @Test
    public void announcementLoadsItsPageAndCloses() throws Exception {
        AnnouncementView announcement = Puffin.initpuffinAnnouncementView();
        Puffin.rtnDecorView().addView(announcement);
        WebView web = announcement.findViewById(R.id.announcementWebView);
        String url = puffin.getString(R.string.announcement_url);
        // Loading starts in the constructor, so the shadow has already recorded the URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        puffin.getAssets().open(url.substring("file:///android_asset/".length())).close();

        // Closing relies on the listener Puffin registered, because the view's own click only
        // forwards to it.
        announcement.findViewById(R.id.announcementWebView_close_btn).performClick();
        assertFalse(shows(announcement));
    }

    @Test
    public void borderBarsSitAtTopAndBottom() {
        BorderBarView top = Puffin.initpuffinTopBolderBarView();
        BorderBarView bottom = Puffin.initpuffinBottomBolderBarView();
        ViewGroup decor = Puffin.rtnDecorView();
        decor.addView(top);
        decor.addView(bottom);
        // Only the vertical gravity bits are compared.
        assertEquals(Gravity.TOP, top.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(Gravity.BOTTOM, bottom.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // The single child is the root inflated from the bar layout.
        assertEquals(1, top.getChildCount());
    }
}
