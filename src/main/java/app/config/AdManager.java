/*
 * Supplies one shared instance for ad calls. The interstitial call runs the given fallback at once
 * on the calling thread, banner teardown does nothing, and the consent form is a plain dialog.
 */
package app.config;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the ad manager: no ad service is linked, so no ad is shown and the interstitial's
 * fallback runs at once. The consent form is a plain dialog that says so.
 */
public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance() {
        // Built on the first call and then kept for the rest of the process.
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Stand-in: no interstitial exists, so the fallback runs.
     */
    public void showInterstitialOrElse(Activity activity, Runnable fallback) {
        fallback.run();
    }

    /**
     * Stand-in: there is no banner to destroy.
     */
    public void destroyBanner() {
    }

    /**
     * Stand-in: there is no consent service, so a plain dialog says that no ad data is collected.
     */
    public void showConsentForm(Activity activity) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("GDPR Setting")
                .setMessage("This app shows no ads and collects no ad data.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
