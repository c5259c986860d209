package com.cyverex.gameapi.module;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.view.View;
import android.webkit.WebView;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-screen web view laid over the activity, with a close button. The page can answer the
 * game through window.RWebView.callback(json) (action 9016); closing the view answers 9015.
 */
@SuppressWarnings("deprecation")
public class RWebView extends WebView {
	private ActionListener listener;
	private Button closeBtn;

	public RWebView(Activity activity, ActionListener listener) {
		super(activity);
		this.listener = listener;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(this, "RWebView");
		closeBtn = new Button(activity);
		closeBtn.setText("Close");
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setBackgroundColor(Color.DKGRAY);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destroy();
			}
		});
		addView(closeBtn, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCloseBtnVisible(boolean visible) {
		closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@JavascriptInterface
	public void callback(String json) {
		if (listener != null) {
			try {
				listener.callback(9016, new JSONObject(json));
			} catch (JSONException e) {
				listener.callback(9016, null);
			}
		}
	}

	/**
	 * Takes the view off the screen and tells the listener that it closed.
	 */
	@Override
	public void destroy() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
			if (listener != null) {
				listener.callback(9015, null);
			}
		}
		super.destroy();
	}
}
