/*
 * Recursive helpers for log folders: total size, deletion of a whole tree, and reading a file as
 * UTF-8 text.
 */
package cn.evdelin.service.log.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /** Bytes of all files under the folder. */
    public static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for a plain file or an unreadable path, so a file passed in counts
        // as its own length.
        if (files == null) {
            return dir.length();
        }
        for (File file : files) {
            size += file.isDirectory() ? folderSize(file) : file.length();
        }
        return size;
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        // Children are removed first because File.delete fails on a non-empty folder; failed
        // deletes are ignored, which can leave part of the tree in place.
        dir.delete();
    }

    /** The file's text, or "" when it cannot be read. */
    public static String getText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
