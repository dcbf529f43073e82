/*
 * Stand-in for the setup framework's com.qualara.setup.component.SetupContext: the context the setup
 * host hands each component. The project's components only keep it, so it carries nothing here.
 */
package com.qualara.setup.component;

public class SetupContext {
}
