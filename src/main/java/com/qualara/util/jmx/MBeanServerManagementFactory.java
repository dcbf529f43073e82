/*
 * Finds the MBeanServer of the hosting application server. The first getMBeanServer call tries the
 * server-specific providers in a fixed order and keeps the first one that returns a server. It
 * falls back to the platform provider when none does. Later calls reuse the kept provider but ask
 * it for the server again each time.
 */
package com.qualara.util.jmx;

import com.qualara.util.jmx.providers.DefaultMBeanServerProvider;
import com.qualara.util.jmx.providers.JBossMBeanServerProvider;
import com.qualara.util.jmx.providers.MBeanServerProvider;
import com.qualara.util.jmx.providers.OracleMBeanServerProvider;
import com.qualara.util.jmx.providers.SapMBeanServerProvider;
import com.qualara.util.jmx.providers.WebLogicMBeanServerProvider;
import com.qualara.util.jmx.providers.WebSphereMBeanServerProvider;

import javax.management.MBeanServer;

public final class MBeanServerManagementFactory
    {
    /**
     * Null until the first call chooses a provider, which every later call then reuses.
     */
    private static MBeanServerProvider  MBEAN_SERVER_PROVIDER = null;

    /**
     *
     * @return the MBeanServer of the underlying application server, or the
     * platform MBeanServer if none could be identified
     */
    public static MBeanServer getMBeanServer()
        {
        // The unlocked check skips locking once a provider is chosen; the second check inside the
        // lock keeps two racing first calls from both probing.
        if (MBEAN_SERVER_PROVIDER == null)
            {
            synchronized (MBeanServerManagementFactory.class)
                {
                if (MBEAN_SERVER_PROVIDER == null)
                    {
                    // Order matters: the first provider here that returns a non-null server wins,
                    // even if a later one would also succeed.
                    MBeanServerProvider[] mBeanServerProviders =
                    {
                    new JBossMBeanServerProvider    (),
                    new OracleMBeanServerProvider   (),
                    new WebLogicMBeanServerProvider (),
                    new WebSphereMBeanServerProvider(),
                    new SapMBeanServerProvider      ()
                    };

                      for (int providerIndex = 0; providerIndex < mBeanServerProviders.length; providerIndex++)
                        {
                        MBeanServerProvider mBeanServerProvider = mBeanServerProviders[providerIndex];

                        // During the probe each provider is asked once; the winner is asked again
                        // below on this and every later call.
                        if (mBeanServerProvider.getMBeanServer() != null)
                            {
                            MBEAN_SERVER_PROVIDER = mBeanServerProvider;
                            break;
                            }
                        }

                    if (MBEAN_SERVER_PROVIDER == null)
                        {
                        // Used when no server-specific provider found anything, so the result is
                        // never left null.
                        MBEAN_SERVER_PROVIDER = new DefaultMBeanServerProvider();
                        }
                    }
                }
            }

        return MBEAN_SERVER_PROVIDER.getMBeanServer();
        }
    }
