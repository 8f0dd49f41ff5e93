/*
 * Stand-in for afinal's AjaxParams: form fields, sent url-encoded, or as multipart/form-data as
 * soon as a stream is put.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	private static class FileWrapper {
		final InputStream in;
		final String fileName;
		final String contentType;

		FileWrapper(InputStream in, String fileName, String contentType) {
			this.in = in;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	public void put(String key, String value) {
		if (key != null && value != null)
			urlParams.put(key, value);
	}

	public void put(String key, InputStream in, String fileName, String contentType) {
		if (key != null && in != null)
			fileParams.put(key, new FileWrapper(in, fileName, contentType));
	}

	public HttpEntity getEntity(String charset) throws IOException {
		if (fileParams.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : urlParams.entrySet())
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			return new UrlEncodedFormEntity(pairs, charset);
		}
		String boundary = "----afinal" + System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n", charset);
			write(out, e.getValue() + "\r\n", charset);
		}
		for (Map.Entry<String, FileWrapper> e : fileParams.entrySet()) {
			FileWrapper f = e.getValue();
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + f.fileName + "\"\r\nContent-Type: "
					+ (f.contentType == null ? "application/octet-stream" : f.contentType) + "\r\n\r\n", charset);
			byte[] buf = new byte[8192];
			for (int n; (n = f.in.read(buf)) > 0;)
				out.write(buf, 0, n);
			write(out, "\r\n", charset);
		}
		write(out, "--" + boundary + "--\r\n", charset);
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void write(ByteArrayOutputStream out, String s, String charset) throws UnsupportedEncodingException {
		byte[] b = s.getBytes(charset);
		out.write(b, 0, b.length);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : urlParams.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		for (Map.Entry<String, FileWrapper> e : fileParams.entrySet())
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append("=FILE");
		return sb.toString();
	}
}
