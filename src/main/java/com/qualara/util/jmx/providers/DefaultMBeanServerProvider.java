/*
 * Fallback provider that returns the JVM platform MBeanServer from java.lang.management, logging
 * it at debug level. The JDK creates that server on first use.
 */
package com.qualara.util.jmx.providers;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

public class DefaultMBeanServerProvider implements MBeanServerProvider
    {
    private static final Logger s_fLogger = Logger.getLogger(DefaultMBeanServerProvider.class);

    public DefaultMBeanServerProvider ()
        {
        super();
        }

    /**
     *
     * @return the platform MBeanServer
     */
    public MBeanServer getMBeanServer()
      {
      MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();

      // Checks the debug level first so the server's toString is built only when it will be
      // logged.
      if (s_fLogger.isDebugEnabled() && mBeanServer != null)
        {
        s_fLogger.debug("The MBeanServer " + mBeanServer);
        }

      return mBeanServer;
      }
    }
