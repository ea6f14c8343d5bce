package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Unzips a zip file into a folder, synchronously. The folder is created when missing and the
// zip's entries (sub-folders included) are written straight into it; an entry that would land outside it is refused.
public class CustomDecompressor {
    private String mZipFile;
    private String mLocation;

    public CustomDecompressor(String zipFile, String location) {
        mZipFile = zipFile;
        mLocation = location;
    }

    public void unzip() throws IOException {
        File folder = new File(mLocation);
        folder.mkdirs();
        String folderPath = folder.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];

        try (ZipInputStream zipInput = new ZipInputStream(new FileInputStream(mZipFile))) {
            ZipEntry entry;
            while ((entry = zipInput.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // An entry like "../x" would land outside the folder
                if (!target.getCanonicalPath().startsWith(folderPath)) {
                    throw new IOException("Zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (FileOutputStream output = new FileOutputStream(target)) {
                        int count;
                        while ((count = zipInput.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    }
                }
                zipInput.closeEntry();
            }
        }
    }
}
