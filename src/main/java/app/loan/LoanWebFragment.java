/*
 * Renders the loan's HTML summary in a zoomable WebView once the fragment's view is created,
 * taking the loan from the hosting activity's intent.
 */
package app.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class LoanWebFragment extends Fragment {
    LoanCalculator2 details;

    public void loadWebContent() {
        // getView is non-null only after onCreateView, so loadWebContent works only once the view
        // exists.
        WebView webview = (WebView) getView().findViewById(R.id.summaryView);
        webview.getSettings().setBuiltInZoomControls(true);
        this.details = (LoanCalculator2) getActivity().getIntent().getParcelableExtra("LOAN_DETAILS");
        // The summary is wrapped in a viewport meta tag and a body so it fits the screen width and
        // can be pinch-zoomed.
        webview.loadDataWithBaseURL("", "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=yes\">" + "<body>" + this.details.getHtmlSummary() + "</body>", "text/html", "UTF-8", "");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        loadWebContent();
    }
}
