/* Stand-in for the WeChat SDK's share request (not served). Scene 0 is a chat, 1 the moments. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
