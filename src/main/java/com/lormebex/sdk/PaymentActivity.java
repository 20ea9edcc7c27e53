/*
 * Builds the payment page URL from the static GumpSDK settings and the product bundle sent by
 * GumpSDK.pay, then hands it to a PayWebFragment inside the "pay_container" layout. Results from
 * activities started over this one go to PayResultListener.current, and that listener is released
 * and cleared when the activity is destroyed. Back pops fragments before leaving.
 */
package com.lormebex.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lormebex.sdk.payment.PayResultListener;
import com.lormebex.sdk.ui.pay.PayWebFragment;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

import java.net.URLEncoder;

public class PaymentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(GumpSDK.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		addPayFragment();
	}

	private void addPayFragment() {
		StringBuilder payUrl = new StringBuilder(PayConfig.getBaseUrl());
		// Landscape puts "/wide" in the path, giving base + "/v2/wide/p/index.do" instead of base
		// + "/v2/p/index.do".
		payUrl.append("/v2"
				+ ((GumpSDK.landscape) ? "/wide" : "") + "/p/index.do");
		StringBuilder params = new StringBuilder("?");
		params.append(PayConfig.PayParamKeys.APP_ID + "=" + GumpSDK.appId);
		params.append("&" + PayConfig.PayParamKeys.APP_KEY + "=" + GumpSDK.appKey);
		params.append("&" + PayConfig.PayParamKeys.PAY_EXTRA + "=" + GumpSDK.payExtra);
		
		Intent it = this.getIntent();
		// The PAY_PARAMS extra is required; without it bundle is null and the getString calls
		// below throw.
		Bundle bundle = it.getBundleExtra(PayConfig.PayParamKeys.PAY_PARAMS);
		
		String productId = bundle.getString(PayConfig.PayParamKeys.PRODUCT_ID);
		String productName = bundle.getString(PayConfig.PayParamKeys.PRODUCT_NAME);
		String productDesc = bundle.getString(PayConfig.PayParamKeys.PRODUCT_DESC);
		float amount = bundle.getFloat(PayConfig.PayParamKeys.AMOUNT);
		
		params.append("&" + PayConfig.PayParamKeys.CHANNEL_ID + "=");
		params.append(GumpSDK.channelId);
		params.append("&" + PayConfig.PayParamKeys.PRODUCT_ID + "=");
		params.append(productId);
		params.append("&" + PayConfig.PayParamKeys.PRODUCT_NAME + "=");
		// URL-encoding stops spaces or "&" in the name from splitting the query.
		params.append(URLEncoder.encode(productName));
		params.append("&" + PayConfig.PayParamKeys.PRODUCT_DESC + "=");
		params.append(URLEncoder.encode(productDesc));
		params.append("&sdk_ver=");
		params.append(GumpSDK.VERSION);
		params.append("&" + PayConfig.PayParamKeys.AMOUNT + "=");
		
		// params is copied while it still ends with the amount key, so only FULL_URL gets the
		// amount value and the isgp flag. QUERY_STRING stops at "amount=" with no value; an amount
		// of 6.0 adds "6.0&isgp=..." to the full URL alone.
		payUrl.append(params);
		payUrl.append(amount);
		payUrl.append("&isgp=");
		payUrl.append(DeviceUtil.getGpFlag(getApplicationContext()));
		Bundle args = new Bundle();
		args.putString(PayConfig.PayParamKeys.FULL_URL,	payUrl.toString());
		args.putString(PayConfig.PayParamKeys.QUERY_STRING, params.toString());
		PayWebFragment fragment = new PayWebFragment();
		fragment.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(ResourceUtil.getId(this, "container"), fragment)
				.commit();
		
	}

	private void initView() {
		setContentView(ResourceUtil.getLayout(getApplicationContext(), "pay_container"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code is passed on unfiltered, and then the default handling still runs.
		if(PayResultListener.current != null){
			PayResultListener.current.handleActivityResult(requestCode, resultCode, data);			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		if(PayResultListener.current != null){
			// Cleared so the next PaymentActivity starts with no listener until one is set again.
			PayResultListener.current.release();
			PayResultListener.current = null;
		}
	}
}
