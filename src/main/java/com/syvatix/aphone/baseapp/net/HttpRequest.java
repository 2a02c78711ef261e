package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain HTTP GETs to the shop's server, whose answers are JSON objects with "isOk".
 */
public class HttpRequest {
	/** The server's address; this machine by default. */
	public static String serverUrl = "http://127.0.0.1:8080/";

	public interface Parser<T extends MessageBag> {
		void parse(JSONObject json, T bag) throws JSONException;
	}

	/**
	 * Asks path with the name/value pairs as query parameters and fills bag: the parser reads an
	 * answer that is ok; a refusal, a failed connection or an unreadable answer leaves isOk false
	 * with an errMessage.
	 */
	public static <T extends MessageBag> T get(T bag, Parser<T> parser, String path, Object... nameValues) {
		try {
			StringBuilder url = new StringBuilder(serverUrl).append(path);
			// Pairs run name then value; an odd count throws past the end. Example: ("type", 1,
			// "page", 2) gives "?type=1&page=2". Only values are encoded.
			for (int i = 0; i < nameValues.length; i += 2)
				url.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Each timeout is 10 s. A timeout is an IOException, so it reports as a lost network.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			StringBuilder body = new StringBuilder();
			// A 4xx or 5xx status makes getInputStream throw IOException, which is also reported
			// as a lost network.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
				for (String line; (line = reader.readLine()) != null;)
					body.append(line);
			}
			JSONObject json = new JSONObject(body.toString());
			// A missing "isOk" counts as a refusal.
			bag.isOk = json.optBoolean("isOk");
			// The server's own message always wins. The default applies only to a refusal, and is
			// null when ok.
			bag.errMessage = json.optString("errMessage", bag.isOk ? null : "服务器拒绝了请求");
			// A JSONException from the parser also lands below and sets isOk back to false.
			if (bag.isOk)
				parser.parse(json, bag);
		} catch (IOException e) {
			bag.isOk = false;
			bag.errMessage = "网络连接失败，请稍后再试";
		} catch (JSONException e) {
			bag.isOk = false;
			bag.errMessage = "服务器数据有误";
		}
		return bag;
	}
}
