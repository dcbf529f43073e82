/*
 * Stand-in for the setup framework's com.qualara.setup.component.InstallServiceProvider: a component
 * the setup host calls when a plug-in is installed or uninstalled.
 */
package com.qualara.setup.component;

import com.qualara.util.diraccess.InputStreamManager;

public interface InstallServiceProvider {

    /** @return true if the plug-in's content, read through the stream manager, was installed */
    boolean install(InputStreamManager inputStreamManager, String pluginID);

    /** @return true if the plug-in was uninstalled */
    boolean uninstall(String pluginID);

    /** @return true if the work after all installs was done */
    boolean postInstall();
}
