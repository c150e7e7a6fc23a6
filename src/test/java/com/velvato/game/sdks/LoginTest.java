/*
 * Drives the SDK's login flow under Robolectric against a loopback StandInServer and checks three
 * things: what the welcome and account-switcher dialogs show, which message reaches Unity, and
 * what userId GameSDK keeps. Each test gets a fresh server and GameActivity, with
 * DeviceInfo.serverUrl pointed at that server. It then calls login on the SDK from GameSDKManager
 * and waits through await for the dialog it expects. switchTo fills in and submits the switcher,
 * and closeWelcome lets the welcome view time out and returns the single Unity message.
 */
package com.velvato.game.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvato.game.GameActivity;
import com.velvato.game.Unity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quatetia.core.DeviceInfo;
import quatetia.core.ResourceResolver;
import quatetia.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private GameActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 binds a free loopback port, so separate runs don't collide.
        server = new StandInServer(0);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // This must follow the server's start, because url() reads the port the server actually
        // bound.
        DeviceInfo.serverUrl = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private View view(Dialog dialog, String name) {
        // The id is looked up by resource name and type; findViewById gives null when the dialog
        // lacks that view, and await relies on that null.
        return dialog.findViewById(ResourceResolver.getId(activity, name, "id"));
    }

    /** Runs the main looper until the welcome view, or with switcher the account switcher, shows. */
    private Dialog await(boolean switcher) throws InterruptedException {
        // The supplier returns null while the wanted view isn't showing; the second lambda gives
        // the text used when the wait fails.
        return Unity.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View first = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                // The switcher is recognized by its structure: the content's first child is a
                // ViewGroup whose own first child is an EditText.
                boolean isSwitcher = first instanceof ViewGroup && ((ViewGroup) first).getChildAt(0) instanceof EditText;
                if (switcher ? isSwitcher : view(dialog, "user_account_tv") != null) {
                    return dialog;
                }
            }
            return null;
        }, () -> "no " + (switcher ? "account switcher" : "welcome view"));
    }

    private Dialog switchTo(String account) throws InterruptedException {
        // The switcher's form holds the account EditText at index 0 and the submit button at index
        // 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) await(true).findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        form.getChildAt(1).performClick();
        return await(false);
    }

    private String closeWelcome(Dialog welcome) {
        // Advancing the looper clock by 4 seconds runs delayed tasks; by then the welcome dialog
        // must have closed itself and sent exactly one message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(welcome.isShowing());
        assertEquals(1, Unity.messages().size());
        return Unity.messages().get(0);
    }

    @Test
    public void guestLoginReachesUnityWhenTheWelcomeViewCloses() throws Exception {
        GameSDKManager.getSDK().login();
        Dialog welcome = await(false);
        assertEquals("Guest", ((TextView) view(welcome, "user_account_tv")).getText().toString());
        assertEquals(View.VISIBLE, view(welcome, "bind_btn").getVisibility());
        assertTrue(Unity.messages().isEmpty());
        String message = closeWelcome(welcome);
        // The guest id is "guest-" plus a 36-character UUID, followed by "|" and a second
        // 36-character UUID-shaped value.
        assertTrue(message, message.matches("driver\\.SetLoginInfo\\(guest-[0-9a-f-]{36}\\|[0-9a-f-]{36}\\)"));
        // "driver.SetLoginInfo(" is 20 characters, so substring(20, '|') is the guest id that
        // GameSDK must hold as userId.
        assertEquals(message.substring(20, message.indexOf('|')), ((GameSDK) GameSDKManager.getSDK()).userId);
    }

    @Test
    public void switchingToAnAccountLogsInAsThatAccount() throws Exception {
        GameSDKManager.getSDK().login();
        view(await(false), "switch_btn").performClick();
        Dialog welcome = switchTo("alice");
        assertEquals("alice", ((TextView) view(welcome, "user_account_tv")).getText().toString());
        assertEquals(View.GONE, view(welcome, "bind_btn").getVisibility());
        // An unbound account signs in as "user-" plus a UUID derived from its name.
        assertTrue(closeWelcome(welcome).startsWith("driver.SetLoginInfo(user-"));
    }

    @Test
    public void bindingKeepsTheGuestsIdUnderTheAccount() throws Exception {
        GameSDKManager.getSDK().login();
        view(await(false), "bind_btn").performClick();
        Dialog welcome = switchTo("bob");
        assertEquals("bob", ((TextView) view(welcome, "user_account_tv")).getText().toString());
        assertEquals(View.GONE, view(welcome, "bind_btn").getVisibility());
        // After a bind the server stores the guest id under the account, so the login message
        // still carries the guest- id.
        assertTrue(closeWelcome(welcome).startsWith("driver.SetLoginInfo(guest-"));
    }

    @Test
    public void failedSignInsOpenTheAccountSwitcher() throws Exception {
        // This assumes nothing listens on localhost port 1, so the sign-in fails and the switcher
        // opens instead of the welcome view.
        DeviceInfo.serverUrl = "http://localhost:1/";
        GameSDKManager.getSDK().login();
        await(true);
        DeviceInfo.serverUrl = server.url();
        GameSDKManager.getSDK().login();
        view(await(false), "bind_btn").performClick();
        ViewGroup form = (ViewGroup) ((ViewGroup) await(true).findViewById(android.R.id.content)).getChildAt(0);
        // This submits the bind with the field left empty; StandInServer answers a bind without an
        // account with 400, so the switcher shows again.
        form.getChildAt(1).performClick();
        await(true);
        assertTrue(Unity.messages().isEmpty());
    }

    @Test
    public void logoutEndsTheSessionAndAsksForUnitysLoginView() throws Exception {
        GameSDKManager.getSDK().login();
        closeWelcome(await(false));
        GameSDKManager.getSDK().logout();
        assertNull(((GameSDK) GameSDKManager.getSDK()).userId);
        // Index 1 is needed because index 0 holds the login message that closeWelcome read.
        assertEquals("driver.ShowTencentLoginView(other)", Unity.messages().get(1));
    }
}
