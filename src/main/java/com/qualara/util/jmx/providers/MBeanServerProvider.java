/*
 * One way of locating an MBeanServer; null means not found this way.
 */
package com.qualara.util.jmx.providers;

import javax.management.MBeanServer;

public interface MBeanServerProvider
    {
    public MBeanServer getMBeanServer();
    }
