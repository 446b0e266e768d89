// Stand-in for the WeChat SDK's factory. WeChat is not installed here and WeChat Pay is a billing
// service: the API answers unpaid (registerApp and sendReq return false) and never reports a payment.
// It keeps the last request it was sent in sentReq, to be read back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static volatile PayReq sentReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				sentReq = req;
				return false;
			}
		};
	}
}
