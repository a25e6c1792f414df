/*
 * Holds the view-tree helpers the other screen tests import, plus a test of the activation screen.
 * texts and find walk the hierarchy depth-first, children in order, so find returns the first
 * match in reading order. await advances the main looper until a text appears. The test checks the
 * activation texts, pastes from the clipboard, and runs two activation attempts whose messages
 * come back asynchronously.
 */
package com.talvivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.LicenseManager;
import app.core.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The texts a window shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view can be both a TextView and a ViewGroup, so both checks run and its children are
        // still visited.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first view of the given class, or the clickable view (or parent) of the first text or description that equals label. */
    public static View find(View view, Class<?> cls, String label) {
        // With a null label, cls must be non-null and only the class is matched. Otherwise the
        // label must equal the text or the content description.
        if (label == null ? cls.isInstance(view) : view instanceof TextView && ((TextView) view).getText().toString().equals(label)
                || label.equals(String.valueOf(view.getContentDescription()))) {
            View v = view;
            while (label != null && !v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the window shows the text, for at most ten seconds. */
    public static void await(View root, String text) throws InterruptedException {
        // This tries at most 200 × 50 ms, which is 10 seconds.
        for (int i = 0; i < 200 && !String.join("\n", texts(root)).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The assertion message includes every text shown, so a failure shows what was on screen.
        assertTrue(text + " in " + texts(root), String.join("\n", texts(root)).contains(text));
    }

    @Test
    public void showsTheActivationScreenAndChecksAKey() throws Exception {
        LocalServer.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("LICENSE ACTIVATION"));
        assertTrue(shown.toString(), shown.contains("Need a key? Order on WhatsApp (From Rs. 300)"));
        // The device hash is shown as its first 8 characters, uppercased in the US locale.
        String deviceHash = LicenseManager.getDeviceHash(activity).substring(0, 8).toUpperCase(java.util.Locale.US);
        assertTrue(shown.toString(), shown.contains("Device ID: #" + deviceHash + " \u00b7 Verified via Supabase ECDSA"));
        assertTrue("an unofficial build says so", shown.contains("Unofficial Build Detected"));
        assertTrue("the icon-only button shows its word", shown.contains("Paste"));

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("key", "AV-1234"));
        find(root, null, "Paste").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AV-1234", ((EditText) find(root, EditText.class, null)).getText().toString());

        find(root, null, "Activate").performClick();
        // "AV-1234" is too short for the key format, so the format message shows.
        await(root, "Enter a valid key (example: AV-XXXX-XXXX-XXXX-XXXX).");

        EditText field = (EditText) find(root, EditText.class, null);
        // A lowercase key of the full length gets past the format check and reaches the build
        // check.
        field.setText("av-2345-6789-abcd-efgh");
        find(root, null, "Activate").performClick();
        await(root, "Unofficial build detected. Please install the official AD VANISH APK.");
    }
}
