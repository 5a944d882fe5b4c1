/*
 * Copies a file's bytes to a destination path in 8 KB chunks, creating or truncating the
 * destination file.
 */
package com.cybetia.cropphoto.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FUtils {

    /**
     * Copies the file to the given path, replacing what is there.
     */
    public static void write(File src, String destPath) throws IOException {
        InputStream in = new FileInputStream(src);
        // The output is opened inside the try so the input is closed even if opening the output
        // fails; out is then still null, hence the check.
        OutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
