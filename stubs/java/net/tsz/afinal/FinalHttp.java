/*
 * Stand-in for afinal's FinalHttp (afinal is not served by any registry): asynchronous GET, form
 * or multipart POST and download over Apache HttpClient 4.0.1, with a shared cookie store,
 * persistent headers, a response charset and a timeout. Callbacks run on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String charset = "utf-8";
	private int timeout = 10000;
	private CookieStore cookieStore;

	public void configCharset(String charSet) {
		if (charSet != null && charSet.trim().length() > 0)
			charset = charSet.trim();
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send(new HttpGet(url), null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(new HttpPost(url), params, callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(new HttpGet(url), new File(target), callBack);
	}

	private <T> void send(final HttpUriRequest request, final Object body, final AjaxCallBack<T> callBack) {
		final String cs = charset;
		final int to = timeout;
		final Map<String, String> hs = new LinkedHashMap<String, String>(headers);
		final CookieStore store = cookieStore;
		POOL.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				ui(new Runnable() {
					public void run() {
						callBack.onStart();
					}
				});
				try {
					// A new client is made for each request, so cookies carry over between calls
					// only through a store set by configCookieStore. afinal's FinalHttp keeps one
					// client and context for all its requests.
					DefaultHttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(), to);
					HttpConnectionParams.setSoTimeout(client.getParams(), to);
					if (store != null)
						client.setCookieStore(store);
					if (body instanceof AjaxParams) {
						HttpEntity entity = ((AjaxParams) body).getEntity(cs);
						((HttpPost) request).setEntity(entity);
						request.setHeader(entity.getContentType());
					}
					for (Map.Entry<String, String> h : hs.entrySet())
						if (!request.containsHeader(h.getKey()))
							request.addHeader(h.getKey(), h.getValue());
					HttpResponse response = client.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code >= 300) {
						EntityUtils.toString(response.getEntity());
						throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
					}
					final Object result = body instanceof File ? save(response.getEntity(), (File) body, callBack)
							: EntityUtils.toString(response.getEntity(), cs);
					ui(new Runnable() {
						public void run() {
							callBack.onSuccess((T) result);
						}
					});
				} catch (final Throwable t) {
					final int code = t instanceof HttpResponseException ? ((HttpResponseException) t).getStatusCode() : 0;
					ui(new Runnable() {
						public void run() {
							callBack.onFailure(t, code, t.getMessage());
						}
					});
				}
			}
		});
	}

	private File save(HttpEntity entity, File target, final AjaxCallBack<?> callBack) throws Exception {
		final long count = entity.getContentLength();
		File dir = target.getParentFile();
		if (dir != null)
			dir.mkdirs();
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			long current = 0, last = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				current += n;
				final long done = current;
				long now = System.currentTimeMillis();
				if (callBack.isProgress() && (now - last >= callBack.getRate() || done == count)) {
					last = now;
					ui(new Runnable() {
						public void run() {
							callBack.onLoading(count, done);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
		}
		return target;
	}

	private static void ui(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
