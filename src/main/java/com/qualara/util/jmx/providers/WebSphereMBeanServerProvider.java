/*
 * Reaches the WebSphere MBeanServer through the admin service and its MBean factory. Any failure
 * along that chain gives null, so the factory tries the next provider.
 */
package com.qualara.util.jmx.providers;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.MBeanFactory;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

public class WebSphereMBeanServerProvider implements MBeanServerProvider
    {
    private static final Logger         s_fLogger       = Logger.getLogger(WebSphereMBeanServerProvider.class);

    public WebSphereMBeanServerProvider ()
        {
        super();
        }


    public MBeanServer getMBeanServer()
      {
      MBeanServer       mBeanServer         = null;
      AdminService      adminService        = null;
      MBeanFactory      mBeanFactory        = null;

      // A null from any step makes the next call throw NullPointerException, which is caught like
      // any other failure and leaves the result null.
      try
        {
        adminService    = AdminServiceFactory.getAdminService();
        mBeanFactory    = adminService.getMBeanFactory();
        mBeanServer     = mBeanFactory.getMBeanServer();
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
