/**
 * Exports menu item lookup, which parses JSON into menu item configurations.
 */
module com.zoho.yali.core.menuitem {
	
	requires com.zoho.yali.config;
	requires com.fasterxml.jackson.databind;
	exports com.zoho.yali.core.menuitem;

}
