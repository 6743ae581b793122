/*
 * Writes a multipart/form-data body to a caller's DataOutputStream. writeStringParams and
 * writeFileParams each emit one part per map entry, and paramsEnd must come last to close the body
 * and flush. readString collects a response stream as UTF-8 text. All header text is written as
 * UTF-8 bytes.
 */
package com.example.flower.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;

/**
 * Writes a multipart/form-data body with the boundary "--my_boundary--" (the callers' Content-Type).
 */
public class UploadUtil {
    private static final String BOUNDARY = "--my_boundary--";
    private static final String LINE_END = "\r\n";

    public static void writeStringParams(Map<String, String> textParams, DataOutputStream ds) throws IOException {
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            // Each part opens with "--" plus BOUNDARY on its own line, and a blank line separates
            // the part's headers from its value.
            write(ds, "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + LINE_END
                    + entry.getValue() + LINE_END);
        }
    }

    public static void writeFileParams(Map<String, File> fileParams, DataOutputStream ds) throws IOException {
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            // The type is guessed from the file name's extension (photo.jpg gives image/jpeg);
            // unknown extensions fall back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            write(ds, "--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
                    + LINE_END);
            try (InputStream in = new FileInputStream(file)) {
                copy(in, ds);
            }
            // CRLF after the file bytes puts the next delimiter on its own line.
            write(ds, LINE_END);
        }
    }

    public static void paramsEnd(DataOutputStream ds) throws IOException {
        // The closing delimiter ends with an extra "--" after BOUNDARY, which marks the end of the
        // body.
        write(ds, "--" + BOUNDARY + "--" + LINE_END);
        ds.flush();
    }

    public static String readString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return out.toString("UTF-8");
    }

    private static void write(DataOutputStream ds, String text) throws IOException {
        ds.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
