/*
 * Stand-in for afinal's PreferencesCookieStore: an HttpClient cookie store that keeps every
 * cookie in its own SharedPreferences file, so the login session outlives the process.
 */
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class PreferencesCookieStore implements CookieStore {
	private static final String PREFS = "CookiePrefsFile";
	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, 0);
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			Cookie c = decodeCookie(String.valueOf(e.getValue()));
			if (c != null)
				cookies.put(e.getKey(), c);
		}
		clearExpired(new Date());
	}

	private static String key(Cookie c) {
		return c.getName() + c.getDomain();
	}

	public void addCookie(Cookie cookie) {
		String k = key(cookie);
		if (cookie.isExpired(new Date())) {
			cookies.remove(k);
			prefs.edit().remove(k).commit();
		} else {
			cookies.put(k, cookie);
			prefs.edit().putString(k, encodeCookie(new SerializableCookie(cookie))).commit();
		}
	}

	public void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	public boolean clearExpired(Date date) {
		boolean cleared = false;
		for (Map.Entry<String, Cookie> e : cookies.entrySet()) {
			if (e.getValue().isExpired(date)) {
				cookies.remove(e.getKey());
				prefs.edit().remove(e.getKey()).commit();
				cleared = true;
			}
		}
		return cleared;
	}

	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	protected String encodeCookie(SerializableCookie cookie) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(cookie);
			out.close();
		} catch (IOException e) {
			return null;
		}
		return byteArrayToHexString(os.toByteArray());
	}

	protected Cookie decodeCookie(String cookieStr) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(hexStringToByteArray(cookieStr)));
			return ((SerializableCookie) in.readObject()).getCookie();
		} catch (Exception e) {
			return null;
		}
	}

	protected String byteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	protected byte[] hexStringToByteArray(String hexString) {
		byte[] data = new byte[hexString.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		return data;
	}

	/** A cookie in a form that Java serialization can write. */
	public static class SerializableCookie implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String name, value, domain, path;
		private final Date expiry;

		/**
		 * Only the name, value, domain, path and expiry are kept. The secure flag, version and
		 * comment come back as BasicClientCookie defaults, whereas afinal's serialized cookie
		 * keeps them as well.
		 */
		public SerializableCookie(Cookie cookie) {
			name = cookie.getName();
			value = cookie.getValue();
			domain = cookie.getDomain();
			path = cookie.getPath();
			expiry = cookie.getExpiryDate();
		}

		public Cookie getCookie() {
			BasicClientCookie c = new BasicClientCookie(name, value);
			c.setDomain(domain);
			c.setPath(path);
			c.setExpiryDate(expiry);
			return c;
		}
	}
}
