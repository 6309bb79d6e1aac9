/*
 * Gives each install a stable id. The first call writes a random UUID to a file in the app's files
 * folder, and every call reads that file back whole and returns its text. Both methods are static
 * synchronized, so threads in one process can't both find the file missing and each write a
 * different id.
 */
package com.drarovex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/** The id of this install: a random UUID made once and kept in the app's files folder. */
public class Installation {
    /**
     * The id file's name under getFilesDir(); changing it makes an existing install write a fresh
     * id.
     */
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Set only by the call that wrote the file, and never cleared, so it stays true for the rest
     * of that process.
     */
    private static boolean sNewInstall = false;

    public static synchronized String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                try {
                    out.write(UUID.randomUUID().toString().getBytes());
                } finally {
                    out.close();
                }
                sNewInstall = true;
            }
            RandomAccessFile in = new RandomAccessFile(installation, "r");
            try {
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return new String(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether this install's id was just made. */
    public static synchronized boolean isNewInstall(Context context) {
        // Calls id() first so the file exists and the flag is settled, even if nothing asked for
        // the id yet.
        id(context);
        return sNewInstall;
    }
}
