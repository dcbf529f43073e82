/*
 * Performs no lookup and returns null on every call, so MBeanServerManagementFactory always passes
 * it by.
 */
package com.qualara.util.jmx.providers;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

public class SapMBeanServerProvider implements MBeanServerProvider
    {
    private static final Logger s_fLogger = Logger.getLogger(SapMBeanServerProvider.class);

    public SapMBeanServerProvider ()
        {
        super();
        }

    /**
     *
     * @return the Sap MBeanServer, null
     * if one could not be found.
     */
    public MBeanServer getMBeanServer()
      {
      MBeanServer mBeanServer = null;


      if (s_fLogger.isDebugEnabled() && mBeanServer != null)
        {
        s_fLogger.debug("The MBeanServer " + mBeanServer);
        }

      return mBeanServer;
      }
    }
