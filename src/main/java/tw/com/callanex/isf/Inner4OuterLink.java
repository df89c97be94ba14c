/*
 * Shows an outside web page in a WebView. onCreate reads the URL, Type and ids from the launching
 * intent's extras, attaches LinkWebViewClient, and loads the page only for the TravelPass type,
 * logging the coupon id through LogUploader. The type field is shared with the client, which
 * checks it on every navigation to keep a link in the WebView, hand it to an outside handler or
 * drop it. The back key walks the WebView history before closing the screen.
 */
package tw.com.callanex.isf;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.callanex.is.androideng.R;
import tw.com.callanex.isf.util.AppUtils;
import tw.com.callanex.isf.util.IntentHelper;
import tw.com.callanex.isf.util.IsfUtil;
import tw.com.callanex.isf.util.LogUploader;

public class Inner4OuterLink extends AppCompatActivity {
    WebView webView;
    /**
     * Missing extras become empty strings, so type is never null when the switch or the client
     * compares it.
     */
    String outerUrl, title, type, pid, sn;
    /**
     * finish runs only once the WebView has no earlier page to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner4_outer_link);

        ImageView iv1 = findViewById(R.id.imageButton1);
        ImageView iv2 = findViewById(R.id.imageButton2);
        TextView title_tv1 = findViewById(R.id.tv1);
        ImageView stationicon1 = findViewById(R.id.stationicon1);
        ImageView stationicon2 = findViewById(R.id.stationicon2);
        iv1.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        outerUrl = extras.getString("OuterURL", "");
        title = extras.getString("Title", "");
        type = extras.getString("Type", "");
        pid = extras.getString("PID", "");
        sn = extras.getString("SN", "");
        final WebView wv = webView = findViewById(R.id.wv);
        IsfUtil.setupWebView(wv, this);

        wv.getSettings().setTextZoom(100);  // ignore the system font scale
        wv.setWebViewClient(new LinkWebViewClient());
        // This only shows a toast; loading still goes ahead, and a failed main page is later
        // hidden by the client.
        if (!AppUtils.isNetworkAvailable(Inner4OuterLink.this)) {
            Toast.makeText(Inner4OuterLink.this, "偵測到手機網路不穩定，請稍後再試!", Toast.LENGTH_SHORT).show();
        }

        // Any Type other than TravelPass leaves the WebView blank. pcID is read with no default,
        // so when it is absent the log text ends in the word null.
        switch (type) {
            case "TravelPass":
                String pcidall = extras.getString("pcID");
                wv.loadUrl(outerUrl);
                LogUploader.sendLogAsync(getApplicationContext(), "e化優惠卷-" + pcidall);
                stationicon1.setVisibility(View.GONE);
                stationicon2.setVisibility(View.GONE);
                title_tv1.setText("Taipei Anytime Coupon");
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;

        }

    }

    /**
     * errorShown links the callbacks for the current page: onPageStarted clears it,
     * onReceivedError may set it, and onPageFinished reads it to hide or show the view.
     */
    private class LinkWebViewClient extends WebViewClient {
        boolean errorShown = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A failed page hides the whole WebView once it finishes; a page that loads shows it
            // again.
            view.setVisibility(errorShown ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            errorShown = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload fires for sub-resource failures too; only the main page's counts.
            if (request.isForMainFrame())
                errorShown = true;
        }

        /**
         * The base WebViewClient cancels the load on a certificate error, so such pages do not
         * load.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Returning true stops the WebView from loading the URL. For the two listed coupon types,
         * only links containing the two listed hosts stay inside and every other link goes out.
         * Otherwise, a link with the outlink marker or the forms host goes out with the marker
         * removed, and payment intent URLs go out unchanged. The third listed type drops all
         * remaining links without opening them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (type.equals("更多優惠券") || type.equals("我的優惠券")) {
                if (url.contains("https://ws.metro.taipei") || url.contains("https://wstest.metro.taipei")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    IntentHelper.openUrl(Inner4OuterLink.this, url);
                    return true;
                }
            } else if (url.contains("#metroOutlink") || url.contains("https://forms.gle")) {
                url = url.replace("#metroOutlink", "");
                IntentHelper.openUrl(Inner4OuterLink.this, url);
                return true;
            } else if (url.contains("intent://pay/payment/")) {
                IntentHelper.openUrl(Inner4OuterLink.this, url);
                return true;
            } else if (type.equals("動態資訊")) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}
