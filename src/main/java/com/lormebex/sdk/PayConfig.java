/*
 * Holds the payment server's base address and the parameter names passed between the game, the
 * SDK's screens and the pay page.
 */
package com.lormebex.sdk;

public class PayConfig {
	public static String getBaseUrl() {
		return "http://pay.vendor.example";
	}

	/**
	 * The same strings serve as Bundle keys and as query names in the pay URL, for example
	 * productId=p1.
	 */
	public static class PayParamKeys {
		public static final String PAY_PARAMS = "payParams";
		public static final String FULL_URL = "fullUrl";
		public static final String QUERY_STRING = "queryString";
		public static final String APP_ID = "appId";
		public static final String APP_KEY = "appKey";
		public static final String PAY_EXTRA = "payExtra";
		public static final String CHANNEL_ID = "channelId";
		public static final String PRODUCT_ID = "productId";
		public static final String PRODUCT_NAME = "productName";
		public static final String PRODUCT_DESC = "productDesc";
		public static final String AMOUNT = "amount";
	}
}
