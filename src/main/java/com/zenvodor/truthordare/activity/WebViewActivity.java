/*
 * Shows the page named by the web_url extra in a WebView with JavaScript on and file and content
 * access off. ProgressWebViewClient shows the progress bar while a page loads and hides it when
 * loading ends. Without a network, AdStateHolder shows a connection dialog instead of loading. A
 * result for Constants.REQUEST_CODE_WEB reloads the same URL after one second, and back steps
 * through the page history before leaving.
 */
package com.zenvodor.truthordare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hd.fashion.truth.or.dare.state.AdStateHolder;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Constants;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.truth.or.dare.questions.spin.the.bottle.R;

public class WebViewActivity extends AppCompatActivity {

	private String logTag= getClass().getSimpleName();
	public Handler handler=new Handler();

	private WebView webView;
	private String webUrl;
	private ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_url);

		if (getSupportActionBar()!=null) {
			getSupportActionBar().hide();
		}

		if (getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("web_url")) {
			webUrl=getIntent().getExtras().getString("web_url");
		}
		else {
			// finish() does not stop onCreate; the setup below still runs, with webUrl left null.
			finish();
		}


		progressBar = findViewById(R.id.progressBar);
		webView = findViewById(R.id.webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ProgressWebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowContentAccess(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		Logger.info(logTag,"web_url:"+webUrl);
		if(AppUtils.isNetworkAvailable(getActivity())) {
			webView.loadUrl(webUrl);
		}
		else {
			AdStateHolder adStateHolder=new AdStateHolder();
			adStateHolder.showAlertDialog(getActivity(),getString(R.string.title_connection),getString(R.string.msg_connection_not_available),true);
		}
	}

	/**
	 * Posted from onActivityResult; it drops any other pending copy of itself and reloads webUrl.
	 */
	Runnable loadRunnable=new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(loadRunnable);
			webView.loadUrl(webUrl);
		}
	};

	@Override
	public void onBackPressed() {
		// Back first walks the WebView's own history; only at its first page does it close the
		// screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Removing before posting keeps a single pending reload, even if several results arrive
		// within one second.
		if(requestCode== Constants.REQUEST_CODE_WEB) {
			handler.removeCallbacks(loadRunnable);
			handler.postDelayed(loadRunnable,1000);
		}
	}

	public AppCompatActivity getActivity(){
		return this;
	}

	/**
	 * Only toggles the progress bar and logs finished URLs; link handling stays with the default
	 * WebViewClient behaviour.
	 */
	private class ProgressWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			//show progress while the page loads
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			//hide progress
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			Logger.info(logTag,"onPageFinished url:"+url);
		}
	}

}
