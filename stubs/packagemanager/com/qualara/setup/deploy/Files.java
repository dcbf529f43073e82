/*
 * Stand-in for the package manager's com.qualara.setup.deploy.Files: names the system property that
 * holds the install folder. Kept off the main build (pom.xml excludes stubs/packagemanager); it
 * reaches RunPackageManager only as a jar under <installDir>/setup/lib.
 */
package com.qualara.setup.deploy;

public class Files {

    public static String INSTALL_DIR_KEY = "com.qualara.setup.installDir";
}
