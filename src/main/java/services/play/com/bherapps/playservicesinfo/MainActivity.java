/*
 * Shows the installed version, first-install date and last-update date of the
 * com.google.android.gms package, and turns several rows into links to its store page, its system
 * settings screen and developer documentation. onCreate reads the package data once and binds each
 * row to its own listener. The back key is intercepted. While a stored preference flag is 1, a
 * rating dialog appears, and each of its three buttons writes the flag and closes the activity.
 * Once the flag is 2, back must be pressed twice within two seconds to exit, and a posted task
 * clears the first press.
 */
package services.play.com.bherapps.playservicesinfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    Context context;
    TextView versionTV, updateTv, installTv;
    String versionName;
    long lastUpdateTime,firstInstallTime;
    LinearLayout playStoreLL , moreDetailLL, releasesNotesLL, overviewLL, rateUsLL, apkMirrorLL, fixProblemLL;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    int ratingCheck;
    AlertDialog alertDialog;
    /**
     * True only during the two-second window after a first back press, until
     * ResetBackPressRunnable sets it back to false.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Text View Instating
        versionTV = findViewById(R.id.version_tv);
        installTv = findViewById(R.id.installed_tv);
        updateTv = findViewById(R.id.updated_tv);
        playStoreLL = findViewById(R.id.play_store_activity_main_ll);
        moreDetailLL = findViewById(R.id.more_detaile_activity_main_ll);
        releasesNotesLL = findViewById(R.id.releases_notes_activity_main_ll);
        overviewLL = findViewById(R.id.overview_activity_main_ll);
        rateUsLL = findViewById(R.id.rate_us_activity_main_ll);
        // To get Version
        try {
            // Each of the three reads queries the package manager again. If the package is absent,
            // the catch leaves versionName null and both times 0, so the labels show "null" and
            // the formatted date of time zero.
            lastUpdateTime = getPackageManager().getPackageInfo("com.google.android.gms", 0 ).lastUpdateTime;
            firstInstallTime = getPackageManager().getPackageInfo("com.google.android.gms", 0 ).firstInstallTime;
            versionName = getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //To get First time Install Date and Last Update Time
        // The format gives a short weekday, short month name, unpadded day and four-digit year,
        // using the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE, MMM d, yyyy");

        versionTV.setText(getString(R.string.version_activity_tv)+":"+versionName);
        installTv.setText(getString(R.string.installed_activity_tv)+":"+dateFormat.format(new Date(firstInstallTime)));
        updateTv.setText(getString(R.string.update_activity_tv)+":"+dateFormat.format(new Date(lastUpdateTime)));
        // To open next Screen
        playStoreLL.setOnClickListener(new PlayStoreClickListener());
        moreDetailLL.setOnClickListener(new AppSettingsClickListener());
        releasesNotesLL.setOnClickListener(new ReleaseNotesClickListener());
        overviewLL.setOnClickListener(new OverviewClickListener());
        rateUsLL.setOnClickListener(new RateUsClickListener());
    }

    // OverRiding method to get Rating Dialog
    @Override
    public void onBackPressed() {
        // sp is set only here, and the dialog listeners below read it; they can run only after
        // this method has shown the dialog.
        sp = getSharedPreferences("your_prefs",
                Context.MODE_PRIVATE);
        // A missing key counts as 1, so the dialog appears on every back press until a button
        // stores 2. Later stores 1 again, which keeps it.
        ratingCheck = sp.getInt("rating_check", 1);
        // The dialog is built on each press, even when it is not shown; alertDialog keeps the
        // latest one so the button listeners can cancel it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.rate_heading));
        alertDialogBuilder.setMessage(getString(R.string.rate_message));
        alertDialogBuilder.setPositiveButton(getString(R.string.rate_now),new RatePositiveClickListener());
        alertDialogBuilder.setNegativeButton(getString(R.string.no_thanks),new NoThanksClickListener());
        alertDialogBuilder.setNeutralButton(getString(R.string.later),new LaterClickListener());
        alertDialog = alertDialogBuilder.create();
        // When the flag is 1, the press only shows the dialog and never reaches the exit logic.
        if (ratingCheck == 1) {
                // Show the dialog.
            alertDialog.show();
            return;
        }else if(doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }this.doubleBackToExitPressedOnce = true;
        // On a first press with the dialog disabled, the flag is set, a warning is shown and its
        // reset is scheduled. A second press before the reset calls super.onBackPressed() above
        // and exits.
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is bound to the main thread's looper, so the reset runs on the UI thread
        // 2000 ms later.
        new Handler().postDelayed(new ResetBackPressRunnable(), 2000);
    }
    // To Rate his App
    class RatePositiveClickListener implements DialogInterface.OnClickListener {
        /**
         * Stores 2 so the dialog is not shown again, opens the store page for rating, then closes
         * the activity.
         */
        @Override
        public void onClick(DialogInterface dialog,int which){
            // When they click rate the app , we don't want to keep displaying the rate app dialog.
            ratingCheck = 2;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so finish() does not wait for the write.
            editor = sp.edit();
            editor.putInt("rating_check", ratingCheck);
            editor.apply();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.servicesinfo")));
            finish();
        }
    }
    class NoThanksClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog,int which){
            // Once 2 is stored, later back presses take the double-press exit path instead of
            // showing the dialog.
            alertDialog.cancel();
            // When they click no thanks, we don't want to display the rate app dialog again.
            ratingCheck = 2;
            editor = sp.edit();
            editor.putInt("rating_check", ratingCheck);
            editor.apply();
            finish();
        }
    }
    class LaterClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog,int which){
            alertDialog.cancel();
            // Writing 1 keeps the dialog for the next back press; finish() still closes the
            // activity, so choosing Later also exits.
            ratingCheck = 1;
            editor = sp.edit();
            editor.putInt("rating_check", ratingCheck);
            editor.apply();
            finish();
        }
    }
    class ResetBackPressRunnable implements Runnable {
        @Override
        public void run() {
           doubleBackToExitPressedOnce = false;
        }
    }
    // To Opne URl's
    class PlayStoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // To Open Play store url for Google Play service
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
        }
    }
    class AppSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Open Application Settings For Google Play service
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI selects which app's details screen the settings action opens.
            i.setData(Uri.parse("package:com.google.android.gms"));
            startActivity(i);
        }
    }
    class ReleaseNotesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // To Open Android Release Notes Url
            try {
                // A missing handler for the URL is caught here, so the click does nothing instead
                // of throwing.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://developers.google.com/android/guides/releases")));
            } catch (ActivityNotFoundException | NullPointerException e) {
                // Nothing can open the link; ignore the click.
            }
        }
    }
    class OverviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://developers.google.com/android/guides/overview")));
        }
    }
    /**
     * Opens the same store URL as the dialog's rate button but leaves the stored flag unchanged,
     * so the dialog still appears on back.
     */
    class RateUsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.servicesinfo")));
        }
    }
}
