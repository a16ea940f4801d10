package com.zoho.yali.core.menuitem;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zoho.yali.config.MenuItemConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
* Gives the menu items configured in the JSON object of "menu-items.json" on the class path.
*/
public class MenuItemUtil {
	
	/**
	* Returns the configuration of the given menu item, read with the thread's context class loader.
	* @return the menu item's configuration, whose isNull() is true when the id is not configured
	*/
	public static MenuItemConfig getMenuItemConfig(String menuItemId) throws IOException {
		
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("menu-items.json")) {
			return new MenuItemConfig(in == null ? null : (Map<?, ?>) new ObjectMapper().readValue(in, Map.class).get(menuItemId));
		}
	}
}
