// Stand-in for Minecraft 1.7.10's StringTranslate: the language table behind StatCollector.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class StringTranslate {

    private static StringTranslate instance;

    private final Map<String, String> languageList = new HashMap<>();

    /**
     * Every assets/<domain>/lang/en_US.lang on the classpath is merged here, whereas the real
     * constructor reads only the minecraft domain's file.
     */
    public StringTranslate() {
        try {
            Enumeration<URL> roots = StringTranslate.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) load(roots.nextElement());
        } catch (IOException ignored) {}
    }

    private void load(URL root) throws IOException {
        if ("file".equals(root.getProtocol())) {
            try (Stream<Path> files = Files.walk(Path.of(java.net.URI.create(root.toString())), 3)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (isLang(file.toString().replace('\\', '/'))) {
                        try (InputStream in = Files.newInputStream(file)) {
                            read(in);
                        }
                    }
                }
            }
        } else if (root.openConnection() instanceof JarURLConnection connection) {
            JarFile jar = connection.getJarFile();
            var entries = jar.entries();
            while (entries.hasMoreElements()) {
                var entry = entries.nextElement();
                if (isLang("/" + entry.getName())) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        read(in);
                    }
                }
            }
        }
    }

    private static boolean isLang(String path) {
        return path.matches(".*/assets/[^/]+/lang/en_US\\.lang");
    }

    private void read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty() || line.charAt(0) == '#') continue;
            int split = line.indexOf('=');
            // Values are stored as written, while the real class rewrites numeric %d and %f
            // placeholders to %s, so here such a key formatted with a non-number gives the
            // format-error text.
            if (split > 0) languageList.put(line.substring(0, split), line.substring(split + 1));
        }
    }

    static synchronized StringTranslate getInstance() {
        if (instance == null) instance = new StringTranslate();
        return instance;
    }

    public static synchronized void inject(InputStream in) {
        try {
            getInstance().read(in);
        } catch (IOException ignored) {}
    }

    synchronized String translateKey(String key) {
        String value = languageList.get(key);
        return value == null ? key : value;
    }

    synchronized String translateKeyFormat(String key, Object... args) {
        String format = translateKey(key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + format;
        }
    }

    synchronized boolean containsTranslateKey(String key) {
        return languageList.containsKey(key);
    }
}
