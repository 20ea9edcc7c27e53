/*
 * Shows the payment page in a WebView it creates itself, with JavaScript on, loading the complete
 * URL passed under the fullUrl argument.
 */
package com.lormebex.sdk.ui.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormebex.sdk.PayConfig;

public class PayWebFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString(PayConfig.PayParamKeys.FULL_URL));
		return webView;
	}
}
