package com.syvatix.aphone.baseapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.syvatix.aphone.baseapp.ShopTest;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.circlemarket.Product;
import com.syvatix.aphone.baseapp.model.circlemarket.SearchProductInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpRequestTest extends ShopTest {
	@Test
	public void valuesAreSentEncoded() {
		MessageBag bag = new Product().getSearchProductListByKey(0, 20, "kiwi 黄心", -1, 480);
		assertEquals("Golden Kiwi 黄心猕猴桃", ((SearchProductInfo) bag.list.get(0)).name);
	}

	@Test
	public void refusalsAndUnreadableAnswersComeBackAsErrors() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().equals("/refuse") ? "{\"isOk\":false}" : "<html>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		HttpRequest.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		MessageBag refused = HttpRequest.get(new MessageBag(), (json, bag) -> bag.item = json, "refuse");
		assertFalse(refused.isOk);
		assertEquals("服务器拒绝了请求", refused.errMessage);
		MessageBag unreadable = HttpRequest.get(new MessageBag(), (json, bag) -> bag.item = json, "page");
		assertFalse(unreadable.isOk);
		assertEquals("服务器数据有误", unreadable.errMessage);
		server.stop(0);
	}
}
