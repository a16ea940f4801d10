package com.zoho.yali.config.base.globalconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
* Gives the global configuration, read from the JSON object in "global-config.json" on the class path.
*/
public class GlobalYConfigFactory {
	
	/**
	* Returns the global configuration, found with the thread's context class loader; it is empty when
	* there is no "global-config.json".
	* @return the global configuration
	*/
	public static GlobalYConfig getGlobalConfig() throws IOException {
		
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("global-config.json")) {
			return new GlobalYConfig(in == null ? Collections.emptyMap() : new ObjectMapper().readValue(in, Map.class));
		}
	}
}
