/*
 * Checks how FileRenamer names the files it moves aside, then uses DirUtil to copy and delete the
 * whole tree, all within one temp folder.
 */
package com.qualara.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** FileRenamer moves an existing file aside; DirUtil copies and deletes a tree. */
public class FileUtilTest {

    @Test
    public void renameAsideAndCopyAndDeleteATree() throws Exception {
        File dir = Files.createTempDirectory("util_file").toFile();
        FileRenamer renamer = new FileRenamer(dir, ".bak");
        Files.writeString(new File(dir, "a.txt").toPath(), "first");
        assertEquals("a.txt.bak", renamer.rename("a.txt"));
        Files.writeString(new File(dir, "a.txt").toPath(), "second");
        // A .bak file already exists, so the next one gets a numeric suffix. The third call, with
        // a.txt gone, returns null because there is nothing left to move.
        assertEquals("a.txt.bak1", renamer.rename("a.txt"));
        assertEquals(null, renamer.rename("a.txt"));
        assertEquals("first", Files.readString(new File(dir, "a.txt.bak").toPath()));

        new File(dir, "sub").mkdir();
        Files.writeString(new File(dir, "sub/b.txt").toPath(), "beta");
        File copy = new File(dir.getPath() + "_copy");
        // The 3 counts files only: a.txt.bak, a.txt.bak1 and sub/b.txt.
        assertEquals(3, DirUtil.copy(dir, copy));
        assertEquals("beta", Files.readString(new File(copy, "sub/b.txt").toPath()));
        DirUtil.deleteTree(copy);
        DirUtil.deleteTree(dir);
        assertFalse(copy.exists());
        assertFalse(dir.exists());
    }
}
