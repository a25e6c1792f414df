/*
 * Composes AppUi.QueryLogScreen into MainActivity's host view with two logged queries and a back
 * callback that records its call. It then works through the filter, search, allow and block, copy,
 * back, clear and logging toggle. The domain-list and VPN checks run while vpnRunning is set,
 * which is reset in finally because it is static.
 */
package com.talvivel;

import static com.talvivel.MainActivityTest.find;
import static com.talvivel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppUi;
import com.talvivel.vpn.AdVpnService;
import app.core.BlocklistManager;
import kotlin.jvm.functions.Function0;
import app.core.LocalServer;
import app.core.LogStatus;
import app.core.QueryLogStore;
import kotlin.Unit;

/** The activity log screen, composed in the app's host view behind the license check (no lease can pass here). */
@RunWith(RobolectricTestRunner.class)
public class LogScreenTest {
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFiltersSearchesTogglesCopiesAndClears() {
        LocalServer.install();
        QueryLogStore.entries.clear();
        QueryLogStore.INSTANCE.log("www.example.org", 1, LogStatus.ALLOWED);
        QueryLogStore.INSTANCE.log("doubleclick.net", 1, LogStatus.BLOCKED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is a one-element array so the anonymous callback can set it.
        boolean[] back = {false};
        activity.host.setContent(composer -> {
            AppUi.QueryLogScreen(new Function0<Object>() {
                @Override public Object invoke() { back[0] = true; return Unit.INSTANCE; }
            }, composer, 0);
            return Unit.INSTANCE;
        });
        settle();
        View root = activity.host;
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Activity log"));
        assertTrue(shown.contains("doubleclick.net"));
        assertTrue(shown.contains("www.example.org"));
        assertTrue(shown.contains("Back") && shown.contains("Clear log"));

        // The Blocked filter hides the allowed entry.
        find(root, null, "Blocked").performClick();
        settle();
        assertFalse(texts(root).contains("www.example.org"));
        Context ctx = activity.getApplicationContext();
        AdVpnService.vpnRunning = true;
        try {
            // a blocked name allowed, an allowed one blocked: each list written, a running VPN refreshed
            find(root, null, "Allow").performClick();
            settle();
            assertTrue(BlocklistManager.getAllowlist(ctx).contains("doubleclick.net"));
            assertEquals("com.talvivel.REFRESH_VPN", shadowOf(activity.getApplication()).getNextStartedService().getAction());
            find(root, null, "All").performClick();
            ((EditText) find(root, EditText.class, null)).setText("EXAMPLE");
            settle();
            assertFalse(texts(root).contains("doubleclick.net"));
            find(root, null, "Block").performClick();
            settle();
            assertTrue(BlocklistManager.getCustomBlocklist(ctx).contains("www.example.org"));
            assertEquals("com.talvivel.REFRESH_VPN", shadowOf(activity.getApplication()).getNextStartedService().getAction());
        } finally {
            AdVpnService.vpnRunning = false;
        }
        ((EditText) find(root, EditText.class, null)).setText("doubleclick");
        settle();
        // Copy puts the one visible domain on the clipboard as the first clip item.
        find(root, null, "Copy").performClick();
        assertEquals("doubleclick.net", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        find(root, null, "Back").performClick();
        assertTrue(back[0]);
        // Clear log empties the static store and shows the empty-state text.
        find(root, null, "Clear log").performClick();
        settle();
        assertTrue(QueryLogStore.entries.isEmpty());
        assertTrue(texts(root).toString(), texts(root).contains("No queries yet. Browse a little and they show here."));
        // The toggle shows the current state, so tapping "On" writes query_log_enabled as false.
        find(root, null, "On").performClick();
        settle();
        assertFalse(ctx.getSharedPreferences("talvivel", 0).getBoolean("query_log_enabled", true));
        assertTrue(texts(root).contains("Query logging is off."));
    }
}
