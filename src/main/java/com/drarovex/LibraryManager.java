package com.drarovex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LibraryManager {
    /** Whether the CPU has NEON, from the features in /proc/cpuinfo (64-bit ARM lists it as asimd). */
    public static boolean neonSupported() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The leading space keeps a feature whose name only ends in neon or asimd from
                    // matching.
                    if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd"))) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // An unreadable /proc/cpuinfo counts as no NEON.
            return false;
        }
        return false;
    }
}
