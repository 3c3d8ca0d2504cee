/*
 * Static file helpers that report problems through the logger instead of throwing: a channel-based
 * copy, single-file deletion, and recursive directory deletion that empties subdirectories before
 * removing them.
 */
package com.sylarix.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils
{
    public static boolean copyFile(File source, File dest)
    {
        FileChannel in = null;
        FileChannel out = null;

        try
        {
            // Copying a.txt into directory d writes to d/a.txt, so the destination always names a
            // file.
            if (dest.isDirectory())
                dest = new File(dest, source.getName());

            if (!dest.exists())
            {
                dest.delete();
                dest.createNewFile();
            }

            // Both channels are closed in finally even if the transfer throws, and that
            // IOException then reaches the outer catch and yields false.
            try {
                in = new FileInputStream(source).getChannel();
                out = new FileOutputStream(dest).getChannel();
                // The output stream truncates any existing destination, so the whole source, from
                // position 0 to its size, replaces its contents.
                out.transferFrom(in, 0, in.size());
            }
            finally {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }

            return true;
        }
        catch(IOException e)
        {
            Logger.logError("copyFile error: " + e.getMessage());
            return false;
        }
    }

    public static void deleteFile(File file) {
        if (file != null) {
            try {
                file.delete();
            } catch (Exception e) {
                Logger.logWarning("Cannot delete a file " + file.getName() + ": " + e.getMessage());
            }
        }
    }

    public static void deleteDirectory(File dir) {
        if (dir != null) {
            if (!dir.isDirectory()) {
                Logger.logWarning("deleteDirectory error: " + dir.getAbsolutePath() + " is not a directory");
                return;
            }
            try {
                File[] files =  dir.listFiles();
                // Subdirectories are handled first by recursion because a directory must be empty
                // before delete can remove it.
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
                dir.delete();
            } catch (Exception e) {
                Logger.logWarning("Cannot delete a directory " + dir.getName() + ": " + e.getMessage());
            }
        }
    }
}
