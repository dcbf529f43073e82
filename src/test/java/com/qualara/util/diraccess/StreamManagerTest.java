/*
 * Copies a small two-file tree into three output stream managers (a folder, a plain zip and an
 * encrypted zip) and reads each one back through StreamManagerFactory. Copying a directory places
 * it under its own name, so reads start with getDirectory(src.getName()). The second test checks
 * the codes a StreamManagerException carries for a missing file and a missing folder.
 */
package com.qualara.util.diraccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.qualara.util.diraccess.crypto.CipherFactory;

/** Stream managers on a folder, a zip and an encrypted zip; trees copied both ways. */
public class StreamManagerTest {

    /**
     * Each call makes a fresh temp tree, with a.txt at the top and b.txt in sub.
     */
    private static File tree() throws Exception {
        File src = Files.createTempDirectory("util_streams").toFile();
        new File(src, "sub").mkdir();
        Files.writeString(new File(src, "a.txt").toPath(), "alpha");
        Files.writeString(new File(src, "sub/b.txt").toPath(), "beta");
        return src;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void folderZipAndEncryptedZipCopyBothWays() throws Exception {
        File src = tree();
        File work = Files.createTempDirectory("util_streams_out").toFile();

        // folder
        StreamDirUtil.copy(src, new OutputStreamManagerFile(new File(work, "folder")));
        InputStreamManager folder = StreamManagerFactory.createInputStreamManager(new File(work, "folder"));
        // Each getDirectory call goes down one level, from the copied tree's name to sub.
        assertEquals("beta", new String(folder.getDirectory(src.getName()).getDirectory("sub").getInputStream("b.txt").readAllBytes()));

        // zip, read back by InputStreamManagerHelper
        File zip = new File(work, "plain.zip");
        OutputStreamManagerZip zipOut = new OutputStreamManagerZip(zip);
        StreamDirUtil.copy(src, zipOut);
        // The zip is closed before the input manager below opens the same file.
        zipOut.close();
        File fromZip = new File(work, "fromZip");
        fromZip.mkdir();
        InputStreamManager zipIn = StreamManagerFactory.createInputStreamManager(zip);
        // copy returns the number of files copied: 2 for a.txt and b.txt, with folders not
        // counted.
        assertEquals(2, InputStreamManagerHelper.copy(zipIn, fromZip));
        zipIn.close();
        assertEquals("beta", read(new File(fromZip, src.getName() + "/sub/b.txt")));

        // encrypted zip, read back by StreamDirUtil
        CipherFactory cipherFactory = new CipherFactory("secret".toCharArray());
        File secret = new File(work, "secret.zip");
        OutputStreamManagerZip secretOut = new OutputStreamManagerZip(secret, cipherFactory);
        StreamDirUtil.copy(src, secretOut);
        secretOut.close();
        InputStreamManager secretIn = StreamManagerFactory.createInputStreamManager(secret, "secret".toCharArray(), cipherFactory.getAlgorithm());
        File fromSecret = new File(work, "fromSecret");
        fromSecret.mkdir();
        // Starting from the tree's own folder copies its contents straight into fromSecret,
        // without the extra top level that the zip copy above produced.
        StreamDirUtil.copy(secretIn.getDirectory(src.getName()), fromSecret);
        assertEquals("alpha", read(new File(fromSecret, "a.txt")));
        assertEquals("beta", read(new File(fromSecret, "sub/b.txt")));
        // getRawInputStream returns the stored bytes without decryption, so they must differ from
        // the plain text.
        assertNotEquals("alpha", new String(secretIn.getDirectory(src.getName()).getRawInputStream("a.txt").readAllBytes()));
    }

    @Test
    public void missingEntryGivesNoFile() throws Exception {
        File src = tree();
        // The zip sits beside the temp tree rather than inside it, so copying the tree does not
        // pick up the archive.
        File zip = new File(src, "../" + src.getName() + ".zip");
        OutputStreamManagerZip zipOut = new OutputStreamManagerZip(zip);
        // Adds an empty folder entry before the tree is copied in.
        zipOut.createDirectory("empty").close();   // closing a folder leaves the archive open
        StreamDirUtil.copy(src, zipOut);
        zipOut.close();
        // A plain folder and a zip must both report NO_FILE for a missing entry, by code and by
        // name.
        for (File file : new File[] {src, zip}) {
            try {
                StreamManagerFactory.createInputStreamManager(file).getInputStream("missing.txt");
                fail();
            } catch (StreamManagerException e) {
                assertEquals(StreamManagerException.NO_FILE, e.getExceptionCode());
                assertEquals("NO_FILE", e.getCodeName());
            }
        }
        try {
            // A missing folder inside the zip gives NO_DIR instead.
            StreamManagerFactory.createInputStreamManager(zip).getDirectory("missing");
            fail();
        } catch (StreamManagerException e) {
            assertEquals("NO_DIR", e.getCodeName());
        }
    }
}
