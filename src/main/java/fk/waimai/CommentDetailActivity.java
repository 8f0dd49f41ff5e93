/*
 * Shows a server-rendered review list in a WebView, built from the "id" intent extra, with
 * JavaScript enabled. A full-window loading overlay is shown whenever a load starts, whether from
 * showPage or a followed link. The WebViewClient hides it again when the page finishes or fails.
 * The header refresh icon reloads the same URL, while the header progress bar stays hidden.
 */
package fk.waimai;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fk.android.BaseActivity;
import fk.android.fkStatic;

public class CommentDetailActivity extends BaseActivity {

	private WebView q_webView;
	private ImageView reloadImageView;
	private TextView homeImageView;
	private TextView h_title;
	private ProgressBar progressBar;
	private View rlView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail);
		initControls();
	}
	private void initControls(){
		h_title=(TextView)findViewById(R.id.h_title);
		progressBar=(ProgressBar)findViewById(R.id.h_progress);
		reloadImageView=(ImageView)findViewById(R.id.h_refresh);
		homeImageView=staticObject.addLeftButton(this, "\ue918", staticObject.getMoonTypeFace(), 24);
		rlView=fkStatic.initFullWindowLoading(this, "加载中");
		reloadImageView.setVisibility(View.VISIBLE);
		// The full-window overlay `rlView` is the loading indicator here, not the header progress
		// bar.
		progressBar.setVisibility(View.GONE);
		h_title.setText("评论列表");
		
		homeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentDetailActivity.this.finish();
			}
		});
		reloadImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPage();
			}
		});
		
		q_webView=(WebView)findViewById(R.id.qd_webView1);
		WebSettings webSettings = q_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		showPage();
		q_webView.setWebViewClient(new MyWebViewClient());
	}
	private void showPage(){
		rlView.setVisibility(View.VISIBLE);
		String id=getIntent().getStringExtra("id");
		// The id is joined into the reviewsid parameter as plain text, so a missing extra produces
		// "content_261-null-1".
		String url = fkStatic.buildServerJsonString("reviews", "index", "init", "&reviewsid=content_261-"+id+"-1&hot=0&star_type=5&showm=1");
	    q_webView.loadUrl(url);
	}
	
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
        	rlView.setVisibility(View.GONE);
        	
        }
    }
}
