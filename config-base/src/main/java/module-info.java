/**
 * Exports the global configuration package, which parses JSON with Jackson databind.
 */
module com.zoho.yali.config.base {
	
	requires com.fasterxml.jackson.databind;
	exports com.zoho.yali.config.base.globalconfig;

}
