package com.evrerio.gtnl.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads structure shapes shipped as text files.
 */
public final class StructureUtils {

    private StructureUtils() {}

    /**
     * Reads {@code domain:path} from {@code /assets/<domain>/<path>.txt}. Each block of lines is one
     * layer, blocks are separated by blank lines, and lines starting with '#' are comments.
     *
     * @throws IllegalArgumentException when the file is missing, unreadable or holds no layer
     */
    public static String[][] readStructureFromFile(String resource) {
        int colon = resource.indexOf(':');
        String domain = colon < 0 ? "minecraft" : resource.substring(0, colon);
        String path = "/assets/" + domain + "/" + resource.substring(colon + 1) + ".txt";
        List<String[]> layers = new ArrayList<>();
        try (InputStream stream = StructureUtils.class.getResourceAsStream(path)) {
            if (stream == null) throw new IllegalArgumentException("Structure file not found: " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            List<String> layer = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) continue;
                if (line.trim()
                    .isEmpty()) {
                    if (!layer.isEmpty()) layers.add(layer.toArray(new String[0]));
                    layer.clear();
                } else {
                    layer.add(line);
                }
            }
            if (!layer.isEmpty()) layers.add(layer.toArray(new String[0]));
        } catch (IOException e) {
            throw new IllegalArgumentException("Structure file unreadable: " + path, e);
        }
        if (layers.isEmpty()) throw new IllegalArgumentException("Structure file is empty: " + path);
        return layers.toArray(new String[0][]);
    }
}
