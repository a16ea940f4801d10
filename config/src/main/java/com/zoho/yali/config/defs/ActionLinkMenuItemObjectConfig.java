package com.zoho.yali.config.defs;

import java.util.Map;

/**
* An action link configured as an object: its URL and whether that URL is to be encoded.
*/
public class ActionLinkMenuItemObjectConfig {
	
	private final Map<?, ?> config;
	
	/**
	* @param config the keys and values configured for the action link
	*/
	public ActionLinkMenuItemObjectConfig(Map<?, ?> config) {
		
		this.config = config;
	}
	
	/**
	* @return the URL of the action link
	*/
	public String url() {
		
		return (String) config.get("url");
	}
	
	/**
	* @return false only when the object sets "encode" to false
	*/
	public boolean encode() {
		
		return !Boolean.FALSE.equals(config.get("encode"));
	}
}
