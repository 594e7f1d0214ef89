/*
 * Writes text to the app's external files directory and opens a file through a chooser of viewer
 * apps. saveFile reports success with a toast and a log entry, and on an IOException it only logs.
 * openFile prefers a FileProvider content URI with read permission and falls back to a plain file
 * URI when the provider rejects the path.
 */
package app.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public abstract class FileUtils {

    public static void saveFile(Context context, String fileName, String data) {
        try {
            File file = new File(context.getExternalFilesDir(null), fileName);
            FileOutputStream fos = new FileOutputStream(file);

            // The writer uses the platform's default charset, and an existing file is replaced
            // rather than appended to.
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(data);
            osw.flush();
            osw.close();
            Toast.makeText(context, "File saved successfully!", Toast.LENGTH_SHORT).show();
            Log.i("FileManager", "File saved successfully!");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e("FileManager", "Schedule File Failed :" + ioe.getMessage());
        }
    }

    public static void openFile(Activity currentActivity, String urlOfFile, String imageFormat) {
        Intent intentViewFile = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = Uri.parse("file://" + urlOfFile);

        File fileToShare = new File(urlOfFile);
        try {
           // getUriForFile throws IllegalArgumentException when the file lies outside the
           // provider's configured paths; the authority must match a provider declared in the
           // manifest.
           fileUri = FileProvider.getUriForFile(currentActivity, "nilesh.loanemicalculator.fileprovider", fileToShare);
            if (fileUri != null) {
                intentViewFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (IllegalArgumentException e) {
            Log.e("File Selector", "The selected file can't be shared: " + urlOfFile);
        }
        intentViewFile.setDataAndType(fileUri, imageFormat);
        currentActivity.startActivity(Intent.createChooser(intentViewFile, "Select app to open a file"));
    }

}
