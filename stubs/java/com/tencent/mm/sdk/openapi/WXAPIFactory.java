/*
 * Stand-in for the WeChat SDK's factory (not served; the WeChat app is not rebuilt): the API it
 * makes registers any app id and hands each request to the WeChat app by an Intent, which is
 * refused (false) where no WeChat is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return id != null;
			}

			public boolean sendReq(BaseReq req) {
				if (registered == null || !(req instanceof SendMessageToWX.Req))
					return false;
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				Intent it = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, r.message.mediaObject instanceof WXTextObject
								? ((WXTextObject) r.message.mediaObject).text : r.message.description)
						.putExtra("scene", r.scene).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (context.getPackageManager().resolveActivity(it, 0) == null)
					return false;
				context.startActivity(it);
				return true;
			}
		};
	}
}
