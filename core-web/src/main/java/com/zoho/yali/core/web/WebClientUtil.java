package com.zoho.yali.core.web;

import javax.servlet.http.HttpServletRequest;

/**
* Gives what a web client requested.
*/
public class WebClientUtil {
	
	/**
	* Returns the name of the requested resource: the last segment of the path inside the web
	* application, without its extension. "/menuitem/reports" and "/reports.mi" both give "reports".
	* @return the requested path name
	*/
	public static String getRequestedPathName(HttpServletRequest request) {
		
		String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
		String name = path.substring(path.lastIndexOf('/') + 1);
		int extensionStart = name.lastIndexOf('.');
		return extensionStart < 0 ? name : name.substring(0, extensionStart);
	}
}
