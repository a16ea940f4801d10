/*
 * Runs the web application from src/main/webapp in an embedded Jetty server on a free local port,
 * sends real HTTP requests to /menuitem/ paths, and checks the status, redirect target or body for
 * each kind of configured menu item. The server and its base URL are static state, set once before
 * all tests and shared by every test.
 */
package com.zoho.yali.core.menuitem.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
* Triggers the menu items of the web application's menu-items.json through MenuItemServlet in Jetty.
*/
class MenuItemServletTest {
	
	private static Server server;
	private static String base;
	
	@BeforeAll
	static void start() throws Exception {
		
		// Port 0 lets the system pick a free port, so the real port has to be read back after
		// start().
		server = new Server(new InetSocketAddress("localhost", 0));
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		// The connector's local port is only known once the server has started.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}
	
	@AfterAll
	static void stop() throws Exception {
		
		server.stop();
	}
	
	private static HttpResponse<String> get(String path) throws Exception {
		
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}
	
	private static String location(String path) throws Exception {
		
		HttpResponse<String> response = get(path);
		// Fails the test unless the response is a 302 redirect; orElseThrow then fails it if the
		// Location header is missing.
		assertEquals(302, response.statusCode());
		return response.headers().firstValue("Location").orElseThrow();
	}
	
	@Test
	void stringLinkRedirectsWithMenuItemIdThenRequestParams() throws Exception {
		
		// The redirect puts menuItemID first and then the request's own parameters, with repeated
		// names kept and percent-encoded values left as sent.
		assertEquals(base + "/reports.html?menuItemID=start&tag=a&tag=%C3%A9%20b", location("/menuitem/start?tag=a&tag=%C3%A9%20b"));
	}
	
	@Test
	void viewForwardsToItsPage() throws Exception {
		
		HttpResponse<String> response = get("/menuitem/reports");
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("<h1>Reports</h1>"));
	}
	
	@Test
	void actionForwardsToItsUrl() throws Exception {
		
		HttpResponse<String> response = get("/menuitem/export");
		assertEquals(200, response.statusCode());
		assertEquals("{\"exported\": true}\n", response.body());
	}
	
	@Test
	void unknownIdFails() throws Exception {
		
		// An id missing from menu-items.json gives a server error, not a 404.
		assertEquals(500, get("/menuitem/missing").statusCode());
	}
	
	@Test
	void absoluteLinkKeepsSchemeHostAndPortAndEncodesPathAndQuery() throws Exception {
		
		assertEquals("https://shop.example.com:8443/caf%C3%A9/list?q=a%2Cb&t=YQ%3D%3D&f=a%3Db&menuItemID=shop#top", location("/menuitem/shop"));
	}
	
	@Test
	void unencodedLinkStaysAsConfigured() throws Exception {
		
		assertEquals(base + "/reports.html?sort=name,date&menuItemID=sorted", location("/menuitem/sorted"));
	}
	
	@Test
	void dynamicViewMustStayWithinPrefix() throws Exception {
		
		assertEquals(200, get("/menuitem/anyView?dynamicViewToOpen=reports").statusCode());
		// A dot-dot segment that would leave the allowed prefix is refused, and so is a request
		// with no dynamicViewToOpen parameter.
		assertEquals(500, get("/menuitem/anyView?dynamicViewToOpen=x/../reports").statusCode());
		assertEquals(500, get("/menuitem/anyView").statusCode());
	}
}
