/*
 * Opens the blog screen through the home list, then checks the page it loads and the loading
 * dialog around it.
 */
package nilesh.loanemicalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Blog: home option 8 loads the blog page with the loading dialog until the page finishes. */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {
    @Test
    public void loadsBlogWithLoadingDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 7 is the eighth row, the documented home option 8.
        shadowOf((ListView) main.findViewById(R.id.listView)).performItemClick(7);
        // The started intent is replayed into a new activity because Robolectric does not launch
        // it by itself.
        Blog2Activity blog = Robolectric.buildActivity(Blog2Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        WebView web = blog.findViewById(R.id.blogWebView2);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("http://www.blog.example/wp/category/loan/", shadowWeb.getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The end of the load is simulated through the page's own WebViewClient, which must
        // dismiss the dialog.
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        assertFalse(loading.isShowing());
    }
}
