package com.zoho.yali.config.base.globalconfig;

import java.util.Map;

/**
* The global configuration: the values configured for its keys.
*/
public class GlobalYConfig {
	
	private final Map<?, ?> config;
	
	GlobalYConfig(Map<?, ?> config) {
		
		this.config = config;
	}
	
	/**
	* @return the value configured for the given key, or null when it is not configured
	*/
	public String getString(String key) {
		
		Object value = config.get(key);
		return value == null ? null : value.toString();
	}
}
