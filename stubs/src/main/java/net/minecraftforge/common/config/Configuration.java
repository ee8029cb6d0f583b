// Stand-in for Forge 1.7.10's Configuration: reads and writes a .cfg file in Forge's format.
package net.minecraftforge.common.config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Configuration {

    public static final String CATEGORY_GENERAL = "general";
    public static final String CATEGORY_SPLITTER = ".";
    public static final String NEW_LINE = System.lineSeparator();
    private static final String COMMENT_SEPARATOR = "#".repeat(106);
    private static final String COMMENT_RULE = "#" + "-".repeat(104) + "#";

    private final File file;
    private final Map<String, ConfigCategory> categories = new TreeMap<>();

    /** Loads the file, creating it empty when missing. */
    public Configuration(File file) {
        this.file = file;
        load();
    }

    public boolean hasCategory(String category) {
        return categories.get(category) != null;
    }

    /** The category of that dotted path, created (with its parents) when missing. */
    public ConfigCategory getCategory(String category) {
        ConfigCategory ret = categories.get(category);
        if (ret != null) return ret;
        ConfigCategory parent = null;
        for (String part : category.split("\\" + CATEGORY_SPLITTER)) {
            String qualified = ConfigCategory.getQualifiedName(part, parent);
            ConfigCategory child = categories.get(qualified);
            if (child == null) {
                child = new ConfigCategory(part, parent);
                categories.put(qualified, child);
            }
            parent = child;
        }
        return parent;
    }

    public void setCategoryComment(String category, String comment) {
        getCategory(category).setComment(comment);
    }

    public Property get(String category, String key, boolean defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, boolean defaultValue, String comment) {
        return get(category, key, Boolean.toString(defaultValue), comment, Property.Type.BOOLEAN);
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, int defaultValue, String comment) {
        return get(category, key, Integer.toString(defaultValue), comment, Property.Type.INTEGER);
    }

    public Property get(String category, String key, double defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, double defaultValue, String comment) {
        return get(category, key, Double.toString(defaultValue), comment, Property.Type.DOUBLE);
    }

    public Property get(String category, String key, String defaultValue) {
        return get(category, key, defaultValue, null);
    }

    public Property get(String category, String key, String defaultValue, String comment) {
        return get(category, key, defaultValue, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] defaultValues) {
        return get(category, key, defaultValues, null);
    }

    public Property get(String category, String key, String[] defaultValues, String comment) {
        ConfigCategory cat = getCategory(category.toLowerCase(Locale.ENGLISH));
        Property prop = cat.get(key);
        if (prop == null || !prop.isList()) {
            prop = new Property(key, defaultValues, Property.Type.STRING);
            cat.put(key, prop);
        }
        prop.comment = comment;
        return prop;
    }

    /** An existing key keeps its value; a missing one gets the default. */
    private Property get(String category, String key, String defaultValue, String comment, Property.Type type) {
        ConfigCategory cat = getCategory(category.toLowerCase(Locale.ENGLISH));
        Property prop = cat.get(key);
        // A stored value is kept even when it does not parse as the type asked for. Forge's typed
        // get methods reset such a value to the default; here a stored "abc" stays, and getInt
        // falls back instead.
        if (prop == null || prop.isList()) {
            prop = new Property(key, defaultValue, type);
            cat.put(key, prop);
        }
        prop.comment = comment;
        return prop;
    }

    public void load() {
        categories.clear();
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) return;
            parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Error while loading config " + file, e);
        }
    }

    private void parse(List<String> lines) {
        ConfigCategory current = null;
        String listName = null;
        Property.Type listType = null;
        List<String> listValues = null;
        int lineNumber = 0;
        for (String raw : lines) {
            lineNumber++;
            String line = raw.trim();
            if (listValues != null) {
                if (line.equals(">")) {
                    current.put(listName, new Property(listName, listValues.toArray(new String[0]), listType));
                    listValues = null;
                } else {
                    listValues.add(line);
                }
                continue;
            }
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("}")) {
                if (current == null) throw error("Config attempted to close a category that was not open", lineNumber);
                current = current.getParent();
            } else if (line.endsWith("{")) {
                String name = unquote(line.substring(0, line.length() - 1).trim());
                String qualified = ConfigCategory.getQualifiedName(name, current);
                ConfigCategory cat = categories.get(qualified);
                if (cat == null) {
                    cat = new ConfigCategory(name, current);
                    categories.put(qualified, cat);
                }
                current = cat;
            } else if (line.length() > 2 && line.charAt(1) == ':') {
                if (current == null) throw error("Config has a property outside of any category", lineNumber);
                Property.Type type = Property.Type.tryParse(line.charAt(0));
                String rest = line.substring(2);
                if (rest.endsWith("<") && !rest.contains("=")) {
                    listName = unquote(rest.substring(0, rest.length() - 1).trim());
                    listType = type;
                    listValues = new ArrayList<>();
                    continue;
                }
                int eq = nameEnd(rest);
                if (eq < 0) throw error("Config has a property without a value", lineNumber);
                String name = unquote(rest.substring(0, eq).trim());
                current.put(name, new Property(name, rest.substring(eq + 1), type));
            } else {
                // A "~CONFIG_VERSION" line, which Forge reads as the file's version, lands here
                // and is rejected by this stub.
                throw error("Config could not read the line: " + line, lineNumber);
            }
        }
        if (current != null) throw error("Config has a category that was not closed", lineNumber);
    }

    private static int nameEnd(String rest) {
        boolean quoted = false;
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == '=' && !quoted) return i;
        }
        return -1;
    }

    private RuntimeException error(String message, int line) {
        return new IllegalStateException(message + " (" + file.getName() + ":" + line + ")");
    }

    private static String unquote(String name) {
        return name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1)
            : name;
    }

    private static String quote(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.' && c != '_' && c != '-') return '"' + name + '"';
        }
        return name;
    }

    public void save() {
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (BufferedWriter out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                out.write("# Configuration file" + NEW_LINE + NEW_LINE);
                for (ConfigCategory cat : categories.values()) {
                    if (cat.isChild()) continue;
                    write(out, cat, 0);
                    out.write(NEW_LINE);
                }
            }
        } catch (IOException e) {
            // Forge prints an I/O error while saving and carries on, where this stub throws
            // UncheckedIOException.
            throw new UncheckedIOException("Error while saving config " + file, e);
        }
    }

    private static void write(BufferedWriter out, ConfigCategory cat, int indent) throws IOException {
        String pad0 = "    ".repeat(indent);
        String pad1 = "    ".repeat(indent + 1);
        String comment = cat.getComment();
        if (comment != null && !comment.isEmpty()) {
            line(out, pad0, COMMENT_SEPARATOR);
            line(out, pad0, "# " + cat.getName());
            line(out, pad0, COMMENT_RULE);
            for (String c : comment.split("\r?\n")) line(out, pad0, "# " + c);
            line(out, pad0, COMMENT_SEPARATOR + NEW_LINE);
        }
        line(out, pad0, quote(cat.getName()) + " {");
        boolean first = true;
        for (Property prop : cat.values()) {
            if (prop.comment != null && !prop.comment.isEmpty()) {
                if (!first) out.write(NEW_LINE);
                for (String c : prop.comment.split("\r?\n")) line(out, pad1, "# " + c);
            }
            String name = quote(prop.getName());
            if (prop.isList()) {
                line(out, pad1, prop.getType().getID() + ":" + name + " <");
                for (String value : prop.getStringList()) line(out, pad1 + "    ", value);
                line(out, pad1, " >");
            } else {
                line(out, pad1, prop.getType().getID() + ":" + name + "=" + prop.getString());
            }
            first = false;
        }
        List<ConfigCategory> children = cat.getChildren();
        if (!children.isEmpty()) out.write(NEW_LINE);
        for (ConfigCategory child : children) write(out, child, indent + 1);
        line(out, pad0, "}" + NEW_LINE);
    }

    private static void line(BufferedWriter out, String pad, String text) throws IOException {
        out.write(pad + text + NEW_LINE);
    }
}
