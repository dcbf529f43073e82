package com.qualara.util.jmx;

import static org.junit.Assert.assertSame;

import java.lang.management.ManagementFactory;

import org.junit.Test;

/** With no application server, each provider is tried and the platform MBean server is used. */
public class MBeanServerManagementFactoryTest {

    @Test
    public void platformMBeanServerWithoutAnAppServer() {
        // assertSame requires the platform instance itself, not an equal server.
        assertSame(ManagementFactory.getPlatformMBeanServer(), MBeanServerManagementFactory.getMBeanServer());
    }
}
