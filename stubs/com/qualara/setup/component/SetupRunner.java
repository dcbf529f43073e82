/*
 * Stand-in for the setup host's part in running a component: creates the component by class name,
 * hands it a SetupContext and calls setup, remove, install, uninstall or postInstall, printing what
 * it returns. Usage: SetupRunner <component class> <setup|remove|install|uninstall|postInstall> [pluginID]
 */
package com.qualara.setup.component;

public class SetupRunner {

    public static boolean run(String className, String action, String pluginID) throws Exception {
        Object component = Class.forName(className).getDeclaredConstructor().newInstance();
        if (component instanceof Setupable) {
            ((Setupable) component).setSetupContext(new SetupContext());
        }
        boolean result;
        switch (action) {
        case "setup": result = ((Setupable) component).setup(); break;
        case "remove": result = ((Setupable) component).remove(); break;
        case "install": result = ((InstallServiceProvider) component).install(null, pluginID); break;
        case "uninstall": result = ((InstallServiceProvider) component).uninstall(pluginID); break;
        case "postInstall": result = ((InstallServiceProvider) component).postInstall(); break;
        default: throw new IllegalArgumentException("unknown action " + action);
        }
        System.out.println(action + " returned " + result);
        return result;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: SetupRunner <component class> <setup|remove|install|uninstall|postInstall> [pluginID]");
            System.exit(2);
        }
        System.exit(run(args[0], args[1], args.length > 2 ? args[2] : null) ? 0 : 1);
    }
}
