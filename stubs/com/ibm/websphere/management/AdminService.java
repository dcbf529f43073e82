/*
 * Stand-in for IBM WebSphere's com.ibm.websphere.management.AdminService, which is not served
 * from Maven Central. Only the member util/jmx/providers/WebSphereMBeanServerProvider calls.
 */
package com.ibm.websphere.management;

public interface AdminService {

    MBeanFactory getMBeanFactory();
}
