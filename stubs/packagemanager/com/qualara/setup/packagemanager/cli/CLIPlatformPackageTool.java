/*
 * Stand-in for the package manager's command-line tool
 * com.qualara.setup.packagemanager.cli.CLIPlatformPackageTool, which RunPackageManager loads from
 * <installDir>/setup/lib. For the command install '<path>.package' ... it copies each named package
 * that exists into <install folder>/packages and returns 0 (done), 1 (some package missing: warnings)
 * or -1 (error). Kept off the main build (pom.xml excludes stubs/packagemanager).
 */
package com.qualara.setup.packagemanager.cli;

import com.qualara.setup.deploy.Files;

import java.io.File;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CLIPlatformPackageTool {

    public Integer executeCommand(String user, String password, String command) {
        String installDir = System.getProperty(Files.INSTALL_DIR_KEY);
        if (installDir == null || command == null || !command.startsWith("install")) {
            System.out.println("CLIPlatformPackageTool: nothing to do for " + command);
            return -1;
        }
        int rc = 0;
        try {
            File target = new File(installDir, "packages");
            target.mkdirs();
            Matcher m = Pattern.compile("'([^']*)'").matcher(command);
            while (m.find()) {
                File pkg = new File(m.group(1));
                if (pkg.isFile()) {
                    java.nio.file.Files.copy(pkg.toPath(), new File(target, pkg.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("CLIPlatformPackageTool: installed " + pkg.getName());
                } else {
                    System.out.println("CLIPlatformPackageTool: package not found: " + pkg);
                    rc = 1;
                }
            }
        } catch (Exception e) {
            System.out.println("CLIPlatformPackageTool: " + e);
            return -1;
        }
        return rc;
    }
}
