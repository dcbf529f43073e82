/*
 * Finds the WebLogic runtime MBeanServer through JNDI. It accepts the server only if the
 * RuntimeService MBean there answers with a ServerRuntime name. A missing binding, a failed check
 * or any Throwable gives null.
 */
package com.qualara.util.jmx.providers;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class WebLogicMBeanServerProvider implements MBeanServerProvider
    {
    /**
     * Name of the MBean whose ServerRuntime attribute is read to confirm the server.
     */
    private static final String         RUNTIME_SERVICE_OBJECT_NAME     = "com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean";
    /**
     * Component-local JNDI name under which the runtime MBeanServer is looked up.
     */
    private static final String         MBEAN_SERVER_JNDI_KEY           = "java:comp/env/jmx/runtime";
    private static final Logger         s_fLogger                       = Logger.getLogger(WebLogicMBeanServerProvider.class);

    public WebLogicMBeanServerProvider ()
        {
        super();
        }

    /**
     *
     * @return the WebLogic MBeanServer, null
     * if one could not be found.
     */
    public MBeanServer getMBeanServer()
      {
      InitialContext      initialContext  = null;
      MBeanServer         mBeanServer     = null;

      try
        {
        initialContext  = new InitialContext();
        // An object bound under this name that is not an MBeanServer throws ClassCastException,
        // which is caught below and leaves null.
        mBeanServer     = (MBeanServer) initialContext.lookup(MBEAN_SERVER_JNDI_KEY);

        if (mBeanServer != null)
            {
            // Confirms the found server really hosts the WebLogic runtime; a missing MBean or
            // attribute throws and is caught, leaving null.
            ObjectName serverRuntimeObjectName = (ObjectName) mBeanServer.getAttribute(new ObjectName(RUNTIME_SERVICE_OBJECT_NAME), "ServerRuntime");

            if (serverRuntimeObjectName == null)
                {
                mBeanServer = null;
                }
            }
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
