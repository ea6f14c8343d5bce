package com.dk.eyewitness.audiowalks;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import models.ApplicationManager;
import utils.CustomDecompressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The rules under the walk files: unzip, deleting one walk, and the body of a whole HTML description.
@RunWith(RobolectricTestRunner.class)
public class WalkFilesTest {

    // Unzip creates the walk folder and writes nested entries into it
    @Test
    public void unzipWritesIntoTheFolderOnly() throws IOException {
        File root = Files.createTempDirectory("unzip").toFile();
        File zip = zip(new File(root, "walk.zip"), "images/poi_01.png");
        new CustomDecompressor(zip.getPath(), root + "/9780241209547/2/").unzip();
        assertTrue(new File(root, "9780241209547/2/images/poi_01.png").isFile());
    }

    // Deleting a walk removes only that walk's folder of the selected destination, and forgets the last visited
    // walk only when both its destination and its walk are the deleted one's
    @Test
    public void deletingAWalkTouchesOnlyThatWalk() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationManager manager = ApplicationManager.getInstance();
        TestWalks.install(app, 2, 2, false);
        TestWalks.install(app, 1, 3, false);
        TestWalks.install(app, 1, 2, false);
        manager.setLastVisitedWalk(app, 2, 1);

        // London's walk 2 deleted while New York's walk 1 was the last visited (the call takes wid, then did)
        manager.deleteWalkDataFor("2");
        manager.checkLastVisitedForDeletedWalk(app, 2, 1);
        assertFalse(new File(manager.mDirectoryPath + "9780241209547/2").exists());
        assertTrue(new File(manager.mDirectoryPath + "9780241209547/3/walkdata.xml").isFile());
        assertTrue(new File(manager.mDirectoryPath + "9781465445537/2/walkdata.xml").isFile());
        // London's walk 1: the same walk id in another destination
        manager.checkLastVisitedForDeletedWalk(app, 1, 1);
        assertEquals(2, manager.getLastVisitedDestinationID(app));
        assertEquals(1, manager.getLastVisitedWalkID(app));

        manager.checkLastVisitedForDeletedWalk(app, 1, 2);
        assertEquals(-1, manager.getLastVisitedDestinationID(app));
        assertEquals(-1, manager.getLastVisitedWalkID(app));
    }

    // A whole document's description is shown by the inside of its <body>, attributes and all left out
    @Test
    public void bodyOfWholeDocumentIsItsInside() {
        ApplicationManager manager = ApplicationManager.getInstance();
        assertEquals("<p>A <b>b</b></p>", manager.getBodyTagFromHTML(
                "<html><head><style>p {}</style></head><body class=\"poi\"><p>A <b>b</b></p></body></html>"));
        assertEquals("<p>A</p>", manager.getBodyTagFromHTML("<p>A</p>"));
    }

    private static File zip(File zip, String entry) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        return zip;
    }
}
