/*
 * Stand-in for the Baidu push SDK's constants (not served): the broadcast the push service sends
 * when the user opens a pushed notification, and its extras.
 */
package com.baidu.android.pushservice;

public class PushConstants {
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
	public static final String EXTRA_EXTRA = "extra_extra_custom_content";
}
