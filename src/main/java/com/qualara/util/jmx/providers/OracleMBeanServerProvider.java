package com.qualara.util.jmx.providers;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

public class OracleMBeanServerProvider implements MBeanServerProvider
    {
    private static final Logger s_fLogger = Logger.getLogger(OracleMBeanServerProvider.class);

    public OracleMBeanServerProvider ()
        {
        super();
        }

    /**
     *
     * @return the Oracle MBeanServer, null
     * if one could not be found.
     */
    public MBeanServer getMBeanServer()
      {
      // No lookup is made here, so null sends the factory on to the next provider.
      MBeanServer mBeanServer = null;


      return mBeanServer;
      }
    }
