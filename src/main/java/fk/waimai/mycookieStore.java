/*
 * Keeps afinal's preference-backed cookie storage and adds only logging: the name of each added
 * cookie and of each cookie as it is encoded. Every other override passes straight to the
 * superclass, so the storage format, clearing and expiry all come from PreferencesCookieStore.
 */
package fk.waimai;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.cookie.Cookie;

public class mycookieStore extends PreferencesCookieStore {

    @Override
    public void addCookie(Cookie cookie) {
        super.addCookie(cookie);
        Log.i("cookie", cookie.getName());
    }

    @Override
    protected String byteArrayToHexString(byte[] bytes) {
        return super.byteArrayToHexString(bytes);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public boolean clearExpired(Date date) {
        return super.clearExpired(date);
    }

    @Override
    protected Cookie decodeCookie(String cookieStr) {
        return super.decodeCookie(cookieStr);
    }

    @Override
    protected String encodeCookie(SerializableCookie cookie) {
        Log.i("cookieencode", cookie.getCookie().getName());
        return super.encodeCookie(cookie);
    }

    @Override
    public List<Cookie> getCookies() {
        return super.getCookies();
    }

    @Override
    protected byte[] hexStringToByteArray(String hexString) {
        return super.hexStringToByteArray(hexString);
    }

    /**
     * The Context is handed to the superclass, which uses it for its preference storage.
     */
    public mycookieStore(Context context) {
        super(context);
    }

}
