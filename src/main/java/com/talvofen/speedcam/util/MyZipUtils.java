package com.talvofen.speedcam.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * Unpacks the downloaded POI archives.
 */
public class MyZipUtils {

    /** Extracts every entry of zipFile into destDir, replacing files of the same name. */
    public static void zip4jUnpack(File zipFile, File destDir) throws ZipException {
        destDir.mkdirs();
        new ZipFile(zipFile).extractAll(destDir.getAbsolutePath());
    }
}
