/*
 * Stand-in for IBM WebSphere's com.ibm.websphere.management.AdminServiceFactory. No WebSphere
 * server runs here, so it answers as outside one: there is no admin service.
 */
package com.ibm.websphere.management;

public final class AdminServiceFactory {

    private AdminServiceFactory() {
    }

    /**
     * @return the admin service of the running WebSphere server; null, as none runs here
     */
    public static AdminService getAdminService() {
        return null;
    }
}
