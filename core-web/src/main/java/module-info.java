/**
 * Exports the web client helpers, which read requests through the servlet API.
 */
module com.zoho.yali.core.web {
	
	requires java.servlet;
	exports com.zoho.yali.core.web;

}
