package com.drarovex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LibraryManager {
    /** Whether the CPU has NEON, from the features in /proc/cpuinfo. */
    public static boolean neonSupported() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Features") && line.contains(" neon")) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
