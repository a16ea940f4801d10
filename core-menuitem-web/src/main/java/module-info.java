/**
 * Declares a module that exports the menu item web package and reads the servlet, configuration
 * and core yali modules.
 */
module com.zoho.yali.core.menuitem.web {
	
	requires java.servlet;
	requires com.zoho.yali.core.action;
	requires com.zoho.yali.core.web;
	requires com.zoho.yali.core.menuitem;
	requires com.zoho.yali.core.action.web;
	requires com.zoho.yali.core.view.web.json;
	requires com.zoho.yali.config.base;
	requires com.zoho.yali.config;
	exports com.zoho.yali.core.menuitem.web;

}
