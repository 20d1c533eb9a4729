/*
 * Keeps key-to-name pairs from a UTF-8 text stream in a LinkedHashMap, in reading order.
 */
package com.dorlelia.bagon.catalog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

/** Names read from an asset, one "key<TAB>name" a line. */
public class NameCatalog {
    private final LinkedHashMap names = new LinkedHashMap();

    public void load(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // The limit of 2 keeps any later tabs in the name, so "a\tb\tc" stores key "a" with
            // name "b\tc". A line with no tab gives one part and is skipped. A repeated key keeps
            // its last name.
            String[] parts = line.split("\t", 2);
            if (parts.length == 2) {
                names.put(parts[0], parts[1]);
            }
        }
    }

    public String getName(String key) {
        // null for a key that was never loaded.
        return (String) names.get(key);
    }
}
