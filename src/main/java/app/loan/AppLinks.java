/*
 * Holds the app's store and offer addresses as mutable static strings and opens store pages from
 * them. showMoreApps and rateApp each try the market-scheme URI first. When no installed activity
 * can handle it, they start a view of the matching web address and log the failure. The appType,
 * storeType and loanOfferUrl values are not read anywhere in this class.
 */
package app.loan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public abstract class AppLinks {
	public static String webRateUrl = "http://play.google.com/store/apps/details?id=example.loanemicalculator";
	public static String marketRateUrl = "market://details?id=example.loanemicalculator";
	public static String marketDeveloperUrl = "market://developer?id=Sample+Developer";
	public static String webDeveloperUrl = "https://play.google.com/store/apps/developer?id=Sample+Developer";
	public static String loanOfferUrl = "http://loanoffers.example/api/loanoffer";

	public static AppType appType = AppType.FREE_APP;
	public static StoreType storeType = StoreType.GOOGLE_PLAY_STORE;

    public enum AppType {
        FREE_APP, PAID_APP;
    }

    public enum StoreType {
        GOOGLE_PLAY_STORE, BLACKBERRY_PLAY_STORE, SAMSUNG_PLAY_STORE
    }

	/**
	 * Opens the developer page in the market app, falling back to the web page.
	 */
	public static void showMoreApps(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.marketDeveloperUrl)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.webDeveloperUrl)));
			Log.e("View", "Show more apps failed :" + anfe.getMessage());
		}
	}

	/**
	 * Opens the app page in the market app, falling back to the web page.
	 */
	public static void rateApp(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.marketRateUrl)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.webRateUrl)));
			Log.e("View", "Rate the app failed :" + anfe.getMessage());
		}
	}

}
