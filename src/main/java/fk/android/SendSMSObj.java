/*
 * Holds a phone number and a long recording when an SMS was last sent to it; it has no behavior.
 */
package fk.android;

public class SendSMSObj {
	public String phone;
	public long lastsendDate;
}
