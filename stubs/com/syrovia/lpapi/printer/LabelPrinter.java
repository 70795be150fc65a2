package com.syrovia.lpapi.printer;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the label printer device. The printers in range are the comma-separated names in
 * the system property lpapi.printers (none when unset); each prints at 203 dpi, and each label it
 * prints is written as a PNG file into the folder in the system property lpapi.output (default
 * target/printed).
 */
public final class LabelPrinter {
    public static final int DPI = 203;

    private final String name;

    private LabelPrinter(String name) {
        this.name = name;
    }

    public static List<String> inRange() {
        List<String> names = new ArrayList<>();
        for (String name : System.getProperty("lpapi.printers", "").split(",")) {
            if (!name.trim().isEmpty()) names.add(name.trim());
        }
        return names;
    }

    /** Connects to the named printer; null when it is not in range. */
    public static LabelPrinter open(String name) {
        return inRange().contains(name) ? new LabelPrinter(name) : null;
    }

    public String getName() {
        return name;
    }

    public int getDpi() {
        return DPI;
    }

    /** Prints one label; false when it could not be written. */
    public boolean print(Bitmap label) {
        File folder = new File(System.getProperty("lpapi.output", "target/printed"));
        folder.mkdirs();
        String[] printed = folder.list();
        File file = new File(folder, name + "-" + (printed == null ? 1 : printed.length + 1) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return label.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
