/*
 * Robolectric tests that drive the updateNotification receiver with broadcast extras and check the
 * notification it posts under id 1999. Each test makes several broadcasts through send, which runs
 * the main looper and then asserts the title, progress out of 100, text and one required flag, so
 * later sends in a test also prove the notification is replaced rather than added.
 */
package videodownloader.rapid;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class updateNotificationTest {
    static final String DOWNLOADING = "Downloading in process";
    Context context = RuntimeEnvironment.getApplication();
    NotificationManager manager = context.getSystemService(NotificationManager.class);

    // Sends the broadcast as the app does, and checks the one notification it leaves.
    Notification send(Intent extras, String title, int progress, String text, int flag) {
        context.sendBroadcast(new Intent(context, updateNotification.class).putExtras(extras));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getNotification(1999);
        assertEquals(title, n.extras.getString(EXTRA_TITLE));
        assertEquals(100, n.extras.getInt(EXTRA_PROGRESS_MAX));
        assertEquals(progress, n.extras.getInt(EXTRA_PROGRESS));
        assertEquals(text, n.extras.getString(EXTRA_TEXT));
        // Only the given flag must be set; other flags may also be present.
        assertTrue((n.flags & flag) != 0);
        return n;
    }

    @Test
    public void startShowsZeroPercent() {
        send(new Intent().putExtra("First", true), DOWNLOADING, 0, null, FLAG_ONGOING_EVENT);
        // A broadcast with no extras is expected to look the same as the "First" one: zero
        // progress and no text.
        send(new Intent(), DOWNLOADING, 0, null, FLAG_ONGOING_EVENT);
    }

    @Test
    public void progressShowsPercentAndReplaces() {
        send(new Intent().putExtra("Progress", 45), DOWNLOADING, 45, "45%", FLAG_ONGOING_EVENT);
        send(new Intent().putExtra("Progress", 80), DOWNLOADING, 80, "80%", FLAG_ONGOING_EVENT);
    }

    @Test
    public void doneOpensTheVideo() {
        Notification n = send(new Intent().putExtra("fileUri", "/v.mp4"), "Done", 100, "Tab to open the video", FLAG_AUTO_CANCEL);
        assertEquals(0, n.flags & FLAG_ONGOING_EVENT);
        ShadowPendingIntent pending = shadowOf(n.contentIntent);
        assertTrue(pending.isActivityIntent());
        Intent tap = pending.getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // The plain path "/v.mp4" is expected to arrive as a file: URI.
        assertEquals(Uri.parse("file:///v.mp4"), tap.getData());
        assertEquals("video/mp4", tap.getType());
    }

    @Test
    public void extrasRules() {
        // When both extras are present, "fileUri" wins and the finished state is shown.
        send(new Intent().putExtra("fileUri", "/v.mp4").putExtra("Progress", 45), "Done", 100, "Tab to open the video", FLAG_AUTO_CANCEL);
        // A "Progress" given as a String rather than an int is expected to read as 0, so the text
        // is "0%".
        send(new Intent().putExtra("Progress", "45"), DOWNLOADING, 0, "0%", FLAG_ONGOING_EVENT);
    }
}
