/*
 * Reads an asset text file line by line into chart Entry objects. Each line is split on '#', and
 * its last field is parsed as the integer x index. A line with two fields becomes a single-value
 * entry; a line with more fields becomes an entry holding an array of values. I/O errors are
 * logged and the entries read so far are returned, and the reader is closed in finally.
 */
package com.github.mikephil.charting.mod.utils;

import android.content.res.AssetManager;
import android.util.Log;

import com.quaroza.kernel.data.chart.Entry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileUtils {

    private static final String LOG = "MPChart-FileUtils";

    /**
     * Loads an Entry-array from assets.
     *
     * @param am the asset manager
     * @param path the asset path
     */
    public static ArrayList<Entry> loadEntriesFromAssets(AssetManager am, String path) {

        ArrayList<Entry> entries = new ArrayList<Entry>();

        BufferedReader reader = null;

        try {

            // The asset bytes are decoded as UTF-8.
            reader = new BufferedReader(new InputStreamReader(am.open(path), "UTF-8"));

            String line = reader.readLine();

            while (line != null) {

                // "3.5#7" gives value 3.5 at index 7, and "1#2#3#4" gives values {1, 2, 3} at
                // index 4.
                String[] split = line.split("#");

                if (split.length <= 2) {

                    // Number parse errors are not IOExceptions, so they propagate to the caller.
                    entries.add(new Entry(Float.parseFloat((split[0])), Integer.parseInt(split[1])));
                } else {

                    float[] vals = new float[split.length - 1];

                    for (int i = 0; i < vals.length; i++) {
                        vals[i] = Float.parseFloat(split[i]);
                    }

                    entries.add(new Entry(vals, Integer.parseInt(split[split.length - 1])));
                }

                line = reader.readLine();
            }

        } catch (IOException ex) {
            // Only I/O failures land here, and the partly filled list is still returned.
            Log.e(LOG, ex.toString());
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                Log.e(LOG, e.toString());

            }
        }

        return entries;
    }
}
