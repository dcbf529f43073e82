/*
 * Stand-in for IBM WebSphere's com.ibm.websphere.management.MBeanFactory. Only the member
 * util/jmx/providers/WebSphereMBeanServerProvider calls.
 */
package com.ibm.websphere.management;

import javax.management.MBeanServer;

public interface MBeanFactory {

    MBeanServer getMBeanServer();
}
