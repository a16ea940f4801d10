package com.zoho.yali.core.menuitem.web;

import com.zoho.yali.config.MenuItemConfig;
import com.zoho.yali.config.base.globalconfig.GlobalYConfigFactory;
import com.zoho.yali.config.defs.ActionLinkMenuItemObjectConfig;
import com.zoho.yali.core.menuitem.MenuItemUtil;
import com.zoho.yali.core.web.WebClientUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Menu item servlet which handles incoming menu item triggers and accordingly takes the user to the
* requested resource.
*/
public class MenuItemServlet extends HttpServlet {
	
	/**
	* {@inheritDoc}
	*/
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response ) throws ServletException {
		
		String menuItemId = WebClientUtil.getRequestedPathName(request);
		try {
			
			MenuItemConfig menuItemConfig = MenuItemUtil.getMenuItemConfig(menuItemId);
			
			// An unknown id ends up as a ServletException that wraps this error.
			if(menuItemConfig.isNull()) {
				throw new IllegalArgumentException("Given menu item [" + menuItemId + "] is not configured in yali.");
			}
			
			String menuItemParam = String.format("menuItemID=%s", encodeURLParam(menuItemId));
			
			String prefixPath = getPrefixPath();
			// Ensures exactly one "/" between the prefix and configured paths; the leading "/" of
			// a relative link is dropped below.
			prefixPath = prefixPath.endsWith("/") ? prefixPath : prefixPath + "/";
			
			// Only the first configured target is used: actionLink, then viewToOpen, then action.
			// If none is set, nothing is written to the response.
			if(menuItemConfig.actionLink() != null) {
				
				String actionLink;
				boolean encode;
				if(menuItemConfig.actionLink() instanceof String) {
					
					actionLink = (String) menuItemConfig.actionLink();
					encode = true;
				}
				else {
					
					actionLink = ((ActionLinkMenuItemObjectConfig) menuItemConfig.actionLink()).url();
					encode = ((ActionLinkMenuItemObjectConfig) menuItemConfig.actionLink()).encode();
				}
				// A link starting with "http://" or "https://" is kept as is, without the prefix.
				boolean isAbsoluteUrl = actionLink.startsWith("http://") || actionLink.startsWith("https://");
				if(!isAbsoluteUrl) {
					actionLink = prefixPath + (actionLink.startsWith("/") ? actionLink.substring(1) : actionLink);
				}
				if (encode) {
					actionLink = encodeURLPath(actionLink, isAbsoluteUrl);
				}
				String actionLinkParams = getActionLinkParams(request);
				
				// menuItemID always comes first; request params follow only when there are any.
				actionLinkParams  = actionLinkParams == null || actionLinkParams.isEmpty() ? menuItemParam : String.format("%s&%s", menuItemParam, actionLinkParams);
				
				String urlToRedirect = addQuery(actionLink, actionLinkParams, isAbsoluteUrl);
				response.sendRedirect(urlToRedirect);
			}
			else if(menuItemConfig.viewToOpen() != null) {
				
				String viewName = menuItemConfig.viewToOpen();
				// A view starting with "$_" is picked per request from dynamicViewToOpen and must
				// pass the prefix check first.
				if(viewName.startsWith("$_")) {
					viewName = request.getParameter("dynamicViewToOpen");
					if(viewName == null || !isViewPathWithinPrefix(prefixPath, viewName)) {
						throw new IllegalArgumentException("Given view [" + viewName + "] is not a valid view for the menu item [" + menuItemId + "]");
					}
				} 

				String viewURLExtension = GlobalYConfigFactory.getGlobalConfig().getString("view-url-extension");
				// A missing extension throws NullPointerException here, which is wrapped in a
				// ServletException.
				Objects.requireNonNull(viewURLExtension, "Global configuration key \"view-url-extension\" must be configured to access the view [" + viewName + "] configured for the menu item [" + menuItemId +"]");
				request.getRequestDispatcher(prefixPath + viewName + "." + viewURLExtension + "?" + menuItemParam).forward(request, response);
			}
			else if(menuItemConfig.action() != null) {
				
				String actionName = menuItemConfig.action();
				String actionURLExtension = GlobalYConfigFactory.getGlobalConfig().getString("action-url-extension");
				Objects.requireNonNull(actionURLExtension, "Global configuration key \"action-url-extension\" must be configured to execute action menu item [" + menuItemId +"]");
				request.getRequestDispatcher(prefixPath + actionName + "." + actionURLExtension + "?" + menuItemParam).forward(request, response);
			}

		}
		catch (Exception e) {
			throw new ServletException("Exception occurred while executing the given menuItemId : " + menuItemId, e);
		}
	}

	/**
	* The prefix path to prepend to the paths configured in the menu item config. This prefix path will be used for both resources (static paths) and any views or actions.
	* This is "/" by default. Subclasses can override this method to provide any other prefix path.
	* @return the prefix path
	*/
	protected String getPrefixPath() {
		
		return "/";
	}

	/**
	* Returns the params to append to the action link. By default these are all the request params, URL encoded.
	* Override this method to append any other params to the action link.
	* @return the encoded query string of params
	*/
	protected String getActionLinkParams(HttpServletRequest request) throws Exception {
		
		StringBuilder actionLinkParamsBuilder = new StringBuilder();
		boolean firstParam = true;
		// Each value of a multi-valued param becomes its own key=value pair.
		for (String paramName : request.getParameterMap().keySet()) {
			for (String paramValue : request.getParameterValues(paramName)) {
				if (!firstParam) {
					actionLinkParamsBuilder.append('&');
				}
				actionLinkParamsBuilder.append(encodeURLParam(paramName)).append('=').append(encodeURLParam(paramValue));
				firstParam = false;
			}
		}
		return actionLinkParamsBuilder.toString();
	}
	
	
	protected final String encodeURLParam(String value) throws UnsupportedEncodingException {

		// URLEncoder writes a space as "+". Using "%20" reads as a space in paths and queries
		// alike: "a b" becomes "a%20b".
		return URLEncoder.encode(value, StandardCharsets.UTF_8.toString()).replace("+", "%20");
	}

	/**
	 * This method URL encodes the given path except the "/" separating each
	 * folder/file name, and URL encodes each key and value of the query.
	 * For an absolute URL the protocol, host and any explicit port are kept.
	 * @param path - may be absolute URL/relative URL
	 * @param isAbsoluteUrl - whether to make an absolute URL or not
	 * @return the encoded URL
	 * @throws UnsupportedEncodingException
	 */
	protected final String encodeURLPath(String path, boolean isAbsoluteUrl)
			throws UnsupportedEncodingException {
		try {
			URI uri = new URI(path);
			// The whole path is encoded, then "/" is restored so the segments stay apart: "/my
			// docs/x" becomes "/my%20docs/x".
			path = URLEncoder.encode(uri.getPath(), StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20").replaceAll("%2F", "/");
			String query = "";
			if (uri.getQuery() != null) {
				String[] params = uri.getQuery().split("&");
				for (int i = 0; i < params.length; i++) {
					query += i == 0 ? "?" : "&";
					String[] keyValuePair = params[i].split("=", 2);
					String encodedKey = encodeURLParam(keyValuePair[0]);
					// The value runs from the first "=" to the end; a pair with no "=" keeps only its
					// encoded key, so "flag" stays bare.
					String encodedValue = keyValuePair.length != 2 ? "" : "=" + encodeURLParam(keyValuePair[1]);
					query += encodedKey + encodedValue;
				}
			}
			String fragment = uri.getFragment() != null ? "#" + uri.getFragment() : "";
			String urlToRedirect;
			if (isAbsoluteUrl) {
				String protocol = uri.toURL().getProtocol();
				String serverName = uri.toURL().getHost();
				// Port -1 means none was given, so the scheme's default port is left implicit.
				String port = uri.toURL().getPort() != -1 ? ":" + uri.getPort() : "";
				urlToRedirect = protocol + "://" + serverName + port + path + query + fragment;
			} else {
				urlToRedirect = path + query + fragment;
			}
			return urlToRedirect;
		} catch (URISyntaxException | MalformedURLException e) {
			throw new IllegalArgumentException("Given path cannot be encoded", e);
		}
	}
	
	/**
	 * Accepts a view only if prefix plus view stays a plain path under the prefix, with no scheme,
	 * host, query, fragment or dot segments. With prefix "/", "../admin" and "//host/x" both fail.
	 */
	private static boolean isViewPathWithinPrefix(String prefixPath, String viewName) {

		try {
			URI uri = new URI(prefixPath + viewName);
			if (uri.getScheme() != null || uri.getRawAuthority() != null || uri.getRawQuery() != null || uri.getRawFragment() != null) {
				return false;
			}
			String path = uri.getPath();
			// getPath is decoded, so an encoded "%3F" or "%23" shows up here as '?' or '#' and is
			// rejected.
			if (path == null || !path.startsWith(prefixPath) || path.indexOf(';') >= 0 || path.indexOf('?') >= 0 || path.indexOf('#') >= 0) {
				return false;
			}
			for (String segment : path.split("/")) {
				if (segment.equals(".") || segment.equals("..")) {
					return false;
				}
			}
			return true;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private String addQuery(String link, String newQuery, boolean isAbsoluteUrl) throws URISyntaxException, MalformedURLException {

		URI uri = new URI(link);
		// raw parts keep any encoding already present in the link
		String path = uri.getRawPath();
		// A query already in the configured link is kept ahead of the new params.
		String query = "?" + (uri.getRawQuery() == null ? newQuery : uri.getRawQuery() + "&" + newQuery);
		String fragment = uri.getRawFragment() != null ? "#" + uri.getRawFragment() : "";
		String urlToRedirect;
		if (isAbsoluteUrl) {
			String protocol = uri.toURL().getProtocol();
			String serverName = uri.toURL().getHost();
			String port = uri.toURL().getPort() != -1 ? ":" + uri.getPort() : "";
			urlToRedirect = protocol + "://" + serverName + port + path + query + fragment;
		} else {
			urlToRedirect = path + query + fragment;
		}
		return urlToRedirect;	
	}
}
