/*
 * Locates the JBoss MBeanServer through MBeanServerLocator. Any failure gives null, so the factory
 * moves on to the next provider.
 */
package com.qualara.util.jmx.providers;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;
import org.jboss.mx.util.MBeanServerLocator;

public class JBossMBeanServerProvider implements MBeanServerProvider
    {
    private static final Logger s_fLogger = Logger.getLogger(JBossMBeanServerProvider.class);

    public JBossMBeanServerProvider ()
        {
        super();
        }

    /**
     *
     * @return the JBoss MBeanServer, null
     * if one could not be found.
     */
    public MBeanServer getMBeanServer()
      {
      MBeanServer mBeanServer = null;

      // Catches Throwable, errors as well as exceptions, so a failed lookup yields null instead of
      // stopping the provider search.
      try
        {
        mBeanServer = MBeanServerLocator.locateJBoss();
        }
      catch (Throwable aThrowable)
        {
        // DO NOTHING
        }

      if (s_fLogger.isDebugEnabled() && mBeanServer != null)
        {
        s_fLogger.debug("The MBeanServer " + mBeanServer);
        }

      return mBeanServer;
      }
    }
