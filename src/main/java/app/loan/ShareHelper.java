/*
 * Builds Android intents that hand loan text to other apps: email with an optional file
 * attachment, SMS to a number, and a share chooser. Both email methods share one intent builder.
 * The attachment variant adds a content URI from the app's FileProvider and grants the receiving
 * app read access.
 */
package app.loan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the email, SMS and share intents for text the screens build.
 */
public abstract class ShareHelper {

    public static void sendEmail(Activity activity, String[] to, String[] cc, String subject, String body) {
        activity.startActivity(emailIntent(to, cc, subject, body));
    }

    /**
     * Attaches the file at attachmentPath through the app's FileProvider.
     */
    public static void sendEmail(Activity activity, String[] to, String[] cc, String subject, String body,
                                 String attachmentPath) {
        Intent intent = emailIntent(to, cc, subject, body);
        // The authority must match the provider the app declares. getUriForFile throws
        // IllegalArgumentException when the file lies outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, "nilesh.loanemicalculator.fileprovider",
                new File(attachmentPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the chosen email app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private static Intent emailIntent(String[] to, String[] cc, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The message/rfc822 type limits the apps offered to email apps.
        intent.setType("message/rfc822");
        return intent;
    }

    public static void sendSms(Activity activity, String number, String body) {
        // The smsto scheme opens a messaging app addressed to number, and sms_body prefills the
        // text; an empty number gives "smsto:" with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    public static void shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser makes the system ask every time, with the subject as
        // its title, instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
