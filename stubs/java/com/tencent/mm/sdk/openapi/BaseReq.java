/* Stand-in for the WeChat SDK's request base (not served). */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
