/*
 * Shows one question's detail page in a WebView. The page address is built from the "id" intent
 * extra, and showPage loads it at start and again when the refresh icon is tapped. A full-window
 * loading overlay appears before each load, including links followed inside the page. It is hidden
 * when a page finishes or fails.
 */
package fk.waimai;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

public class QuestionDetailActivity extends BaseActivity {

    private WebView q_webView;
    private View rlView;
    private TextView homeImageView;

    private TextView h_title;
    private ProgressBar progressBar;
    private ImageView reloadImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);

        initControls();
    }

    private void initControls() {
        this.h_title = (TextView) findViewById(R.id.h_title);
        this.progressBar = (ProgressBar) findViewById(R.id.h_progress);
        this.reloadImageView = (ImageView) findViewById(R.id.h_refresh);
        this.homeImageView = staticObject.addLeftButton(this,"\uE918", staticObject.getMoonTypeFace(),24);
        rlView = fkStatic.initFullWindowLoading(this,"加载中");

        // The header shows the refresh icon instead of the progress bar, and the overlay serves as
        // the loading indicator.
        this.reloadImageView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);

        this.h_title.setText("详情");

        this.homeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.reloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage();
            }
        });

        //webView control

        this.q_webView = (WebView) findViewById(R.id.qd_webView1);
        showPage();
        this.q_webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Reads the id on every call, so each reload requests the same page. A missing extra puts the
     * text "null" into the query.
     */
    private void showPage() {
        rlView.setVisibility(View.VISIBLE);
        String id=getIntent().getStringExtra("id");
        String url = fkStatic.buildServerJsonString("wm", "send", "questionshow","id="+id);
        this.q_webView.loadUrl(url);
    }

    /**
     * Keeps link navigation inside this WebView by loading the URL itself and returning true, and
     * shows or hides the overlay around each load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            rlView.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            rlView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hiding the overlay on error leaves the refresh icon usable for a retry.
            rlView.setVisibility(View.GONE);
        }
    }
}
