/*
 * Stand-in for the setup framework's com.qualara.setup.component.Setupable: a component the
 * setup host sets up and removes, e.g. statistics.internal.install.StatisticsAdaptersInstaller.
 */
package com.qualara.setup.component;

public interface Setupable {

    /** Hands the component the context of the setup that runs it. */
    void setSetupContext(SetupContext inSetupContext);

    /** @return true if the component was set up */
    boolean setup();

    /** @return true if the component was removed */
    boolean remove();
}
