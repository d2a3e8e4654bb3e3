/*
 * Robolectric tests for MainActivity that check four behaviours: the Play services version and
 * dates it shows, the pages its rows open, the rating dialog shown on back, and exiting with a
 * second back press. Each test builds a fresh activity with start() and drives it through clicks
 * and back presses. Started intents, dialogs and toasts are read back through Robolectric shadows.
 * The stored rating in SharedPreferences decides whether back shows the dialog or the exit toast.
 */
package services.play.com.bherapps.playservicesinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected both from the rate row and from the dialog's positive button.
     */
    private static final String RATE_URL =
            "https://play.google.com/store/apps/details?id=com.example.servicesinfo";

    private static MainActivity start() {
        // setup() runs create, start and resume, so views exist and findViewById works.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(MainActivity activity) {
        // The same file and key the activity uses for rating_check, so tests can reset it and read
        // it back.
        return activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void showsVersionAndDatesOfPlayServicesOrDefaultsWhenMissing() {
        // UTC and the US locale make the date strings fixed, e.g. 1500000000000 ms gives Fri, Jul
        // 14, 2017.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        MainActivity activity = start();
        // With no Play services package installed, the expected text is a null version and epoch
        // dates.
        assertEquals("Version:null", text(activity, R.id.version_tv));
        assertEquals("Installed on:Thu, Jan 1, 1970", text(activity, R.id.installed_tv));
        assertEquals("Last updated on:Thu, Jan 1, 1970", text(activity, R.id.updated_tv));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionName = "24.1.0";
        info.firstInstallTime = 1500000000000L;
        info.lastUpdateTime = 1700000000000L;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // A new activity is built so the package installed just above is the one it shows.
        activity = start();
        assertEquals("Version:24.1.0", text(activity, R.id.version_tv));
        assertEquals("Installed on:Fri, Jul 14, 2017", text(activity, R.id.installed_tv));
        assertEquals("Last updated on:Tue, Nov 14, 2023", text(activity, R.id.updated_tv));
    }

    @Test
    public void rowsOpenTheirPagesAndUnopenableReleaseNotesAreIgnored() {
        MainActivity activity = start();
        int[] rows = {R.id.play_store_activity_main_ll, R.id.more_detaile_activity_main_ll,
                R.id.releases_notes_activity_main_ll, R.id.overview_activity_main_ll,
                R.id.rate_us_activity_main_ll};
        // These are parallel to rows: entry i holds the action and data expected from clicking
        // rows[i].
        String[][] opened = {
                {Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en"},
                {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.google.android.gms"},
                {Intent.ACTION_VIEW, "https://developers.google.com/android/guides/releases"},
                {Intent.ACTION_VIEW, "https://developers.google.com/android/guides/overview"},
                {Intent.ACTION_VIEW, RATE_URL}};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only its
            // own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(opened[i][0], intent.getAction());
            assertEquals(opened[i][1], intent.getDataString());
        }

        // From here on, starting an activity that no registered component resolves throws, so the
        // release notes click cannot open anything. The test expects no intent and an activity
        // that keeps running.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.releases_notes_activity_main_ll).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsRatingDialogWhoseButtonsStoreTheChoiceAndFinish() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL};
        String[] labels = {"Rate now", "No thanks", "Later"};
        // These are parallel to buttons: Rate now and No thanks store 2, Later stores 1.
        int[] stored = {2, 2, 1};
        for (int i = 0; i < buttons.length; i++) {
            MainActivity activity = start();
            // Clearing the preferences makes getInt fall back to 0, so back shows the dialog
            // rather than the toast.
            prefs(activity).edit().clear().commit();
            activity.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());
            // After the dialog is cancelled with back, a later back press must show the dialog
            // again and not finish.
            dialog.onBackPressed();
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(labels[i], dialog.getButton(buttons[i]).getText().toString());
            dialog.getButton(buttons[i]).performClick();
            // Runs the work queued by the click before the stored value and finishing state are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(stored[i], prefs(activity).getInt("rating_check", 0));
            assertTrue(activity.isFinishing());
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // Only the positive button opens the rate page; the other two start nothing.
            assertEquals(i == 0 ? RATE_URL : null, opened == null ? null : opened.getDataString());
        }
    }

    @Test
    public void afterRatingSecondBackWithinTwoSecondsExits() {
        MainActivity activity = start();
        // A stored 2 skips the dialog, so back uses the press-again-to-exit toast instead.
        prefs(activity).edit().putInt("rating_check", 2).commit();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After two seconds the first press no longer counts, so this press does not exit. A press
        // one second after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
