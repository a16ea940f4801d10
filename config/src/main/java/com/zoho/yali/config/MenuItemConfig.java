package com.zoho.yali.config;

import com.zoho.yali.config.defs.ActionLinkMenuItemObjectConfig;

import java.util.Map;

/**
* The configuration of a menu item: the action link, view or action that triggering it opens.
*/
public class MenuItemConfig {
	
	private final Map<?, ?> config;
	
	/**
	* @param config the keys and values configured for the menu item, or null when it is not configured
	*/
	public MenuItemConfig(Map<?, ?> config) {
		
		this.config = config;
	}
	
	/**
	* @return true when the menu item is not configured
	*/
	public boolean isNull() {
		
		return config == null;
	}
	
	/**
	* @return the configured link as a String, an ActionLinkMenuItemObjectConfig where it is configured as an object, or null
	*/
	public Object actionLink() {
		
		Object actionLink = config.get("actionLink");
		return actionLink instanceof Map ? new ActionLinkMenuItemObjectConfig((Map<?, ?>) actionLink) : actionLink;
	}
	
	/**
	* @return the name of the view to open, or null
	*/
	public String viewToOpen() {
		
		return (String) config.get("viewToOpen");
	}
	
	/**
	* @return the name of the action to execute, or null
	*/
	public String action() {
		
		return (String) config.get("action");
	}
}
