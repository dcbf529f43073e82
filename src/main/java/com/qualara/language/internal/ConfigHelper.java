package com.qualara.language.internal;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Reaches the configuration through reflection.
 */
public class ConfigHelper {

	/**
	 * Configuration.getPropertyValue, or null if the configuration is unavailable.
	 */
	Method m_getPropertyMethod;
	
	{
		// Runs for each new instance. Any failure, including a missing class, is logged and leaves
		// the method null.
		try {
			Class configurationClass = Class.forName("com.qualara.configsys.Configuration");
			
			m_getPropertyMethod = configurationClass.getMethod("getPropertyValue", 
					new Class[]{String.class, String.class});
			
		} catch (Throwable eT) {
			Logger.getLogger(getClass()).error("Langauge cannot connect to Configuration!", eT);
		}
	}
	
	/**
	 * @param inProperty the property key
	 * @param indefault the value to use if the property cannot be read
	 * @return the configured value, or the default
	 */
	public String getProperty (String inProperty, String indefault) {
		if (m_getPropertyMethod == null) return indefault;
		try {
			Object args[] = new Object[] {inProperty, indefault};
			
			// The null target requires getPropertyValue to be static. Any failure yields the
			// default.
			return (String)m_getPropertyMethod.invoke(null, args);
		} catch (Throwable eT) {
			return indefault;
		}
	}

}
