/*
 * Drives RunPackageManager end to end in a temporary folder. It compiles the sources under
 * stubs/packagemanager and packs them into setup/lib/packagemanager.jar of a new install folder,
 * then calls processArgs and execute. One test installs the .package files of two folders into
 * packages, checking the return value and the install-dir property. The other covers rejected
 * argument lists, a path without the setup layout, and a missing package folder.
 */
package com.qualara.statistics.internal.install;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunPackageManagerTest {

    /**
     * Each test gets its own root, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lays out the install folder: the package manager stand-in as a jar in setup/lib, setup/ant/lib, setup/resources. */
    private File installFolder() throws Exception {
        File inst = tmp.newFolder("inst");
        File classes = tmp.newFolder("pm");
        // javac arguments: -d and the output folder, followed by every .java file found under
        // stubs/packagemanager.
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath()));
        try (Stream<Path> s = Files.walk(Path.of("stubs/packagemanager"))) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        // The compiler returns 0 on success; null streams mean System in, out and err.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        new File(inst, "setup/lib").mkdirs();
        new File(inst, "setup/ant/lib").mkdirs();
        new File(inst, "setup/resources").mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(inst, "setup/lib/packagemanager.jar")));
                Stream<Path> s = Files.walk(classes.toPath())) {
            // The cast makes the stream's iterator usable in a for loop, which can throw
            // IOException where a forEach lambda could not.
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative to the classes folder and use /, as jar entries require
                // on any platform.
                jar.putNextEntry(new JarEntry(classes.toPath().relativize(p).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(p));
                jar.closeEntry();
            }
        }
        return inst;
    }

    private File packageDir(String name, String... files) throws Exception {
        // Creates an empty file for each name given; only .package files should end up installed.
        File dir = tmp.newFolder(name);
        for (String f : files) {
            new File(dir, f).createNewFile();
        }
        return dir;
    }

    @Test
    public void installsEveryPackageOfEachFolder() throws Exception {
        File inst = installFolder();
        File d1 = packageDir("d1", "a.package", "readme.txt");
        File d2 = packageDir("d2", "b.package");
        RunPackageManager rpm = new RunPackageManager();
        // The install folder is wrapped in quotes and still resolves, since the property
        // afterwards holds the plain path; -packageDir takes both folders after one flag.
        assertTrue(rpm.processArgs(new String[] { "-user", "admin", "-pass", "pw", "-installDir", "\"" + inst + "\"",
                "-packageDir", d1.getPath(), d2.getPath() }));
        assertEquals(0, rpm.execute());
        assertEquals("SUCCESS", rpm.getRetVal());
        assertEquals(inst.getPath(), System.getProperty("com.qualara.setup.installDir"));
        assertTrue(new File(inst, "packages/a.package").isFile());
        assertTrue(new File(inst, "packages/b.package").isFile());
        // readme.txt is not a package, so it is not copied.
        assertFalse(new File(inst, "packages/readme.txt").exists());
    }

    @Test
    public void reportsMissingArgumentsBadPathAndMissingPackageFolder() throws Exception {
        RunPackageManager rpm = new RunPackageManager();
        // Without -pass, processArgs returns false; -pass with no value after it fails as well.
        assertFalse(rpm.processArgs(new String[] { "-user", "admin", "-installDir", "x", "-packageDir", "y" }));
        assertFalse(new RunPackageManager().processArgs(new String[] { "-user", "admin", "-pass" }));

        rpm = new RunPackageManager();
        // The temporary root has no setup layout, so execute returns 1 with BAD_PATH.
        rpm.processArgs(new String[] { "-user", "u", "-pass", "p", "-installDir", tmp.getRoot().getPath(), "-packageDir", "d" });
        assertEquals(1, rpm.execute());
        assertEquals("BAD_PATH", rpm.getRetVal());

        File inst = installFolder();
        rpm = new RunPackageManager();
        rpm.processArgs(new String[] { "-user", "u", "-pass", "p", "-installDir", inst.getPath(),
                "-packageDir", new File(tmp.getRoot(), "none").getPath() });
        // The install folder is valid but the package folder does not exist: execute returns 1 and
        // no packages folder is created.
        assertEquals(1, rpm.execute());
        assertFalse(new File(inst, "packages").exists());
    }
}
