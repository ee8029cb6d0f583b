// Stand-in for GTNHLib's ConfigurationManager: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cpw.mods.fml.common.Loader;

public final class ConfigurationManager {

    private static final Map<Class<?>, CfgFile> REGISTERED = new LinkedHashMap<>();
    private static final Map<File, CfgFile> FILES = new LinkedHashMap<>();

    private ConfigurationManager() {}

    public static synchronized void registerConfig(Class<?> configClass) throws ConfigException {
        CfgFile file = fileOf(configClass);
        Config config = configClass.getAnnotation(Config.class);
        readCategory(file, config.category(), configClass, null);
        REGISTERED.put(configClass, file);
        file.write();
    }

    public static synchronized File getConfig(Class<?> configClass) {
        CfgFile file = REGISTERED.get(configClass);
        return file == null ? null : file.file;
    }

    public static synchronized void save(Class<?>... configClasses) {
        Set<CfgFile> dirty = new LinkedHashSet<>();
        for (Class<?> configClass : configClasses) {
            CfgFile file = REGISTERED.get(configClass);
            if (file == null) continue;
            try {
                writeCategory(file, configClass.getAnnotation(Config.class).category(), configClass, null);
            } catch (ConfigException e) {
                throw new IllegalStateException(e);
            }
            dirty.add(file);
        }
        for (CfgFile file : dirty) {
            try {
                file.write();
            } catch (ConfigException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static CfgFile fileOf(Class<?> configClass) throws ConfigException {
        Config config = configClass.getAnnotation(Config.class);
        if (config == null) throw new ConfigException("Class " + configClass.getName() + " is not annotated with @Config");
        File dir = Loader.instance().getConfigDir();
        if (dir == null) dir = new File("config");
        if (!config.configSubDirectory().isEmpty()) dir = new File(dir, config.configSubDirectory());
        String name = config.filename().isEmpty() ? config.modid() : config.filename();
        File path = new File(dir, name + ".cfg").getAbsoluteFile();
        CfgFile file = FILES.get(path);
        if (file == null) {
            file = new CfgFile(path);
            file.read();
            FILES.put(path, file);
        }
        return file;
    }

    private static List<Field> fields(Class<?> type, boolean statics) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) != statics || field.isSynthetic()) continue;
            if (field.isAnnotationPresent(Config.Ignore.class)) continue;
            fields.add(field);
        }
        return fields;
    }

    private static String name(Field field) {
        Config.Name name = field.getAnnotation(Config.Name.class);
        return name == null ? field.getName() : name.value();
    }

    private static boolean isSubCategory(Field field) {
        Class<?> type = field.getType();
        return !type.isPrimitive() && !type.isArray() && !type.isEnum() && type != String.class
            && !(type.getSuperclass() != null && type.getSuperclass().isEnum());
    }

    private static String comment(Config.Comment comment) {
        return comment == null ? null : String.join("\n", comment.value());
    }

    private static void readCategory(CfgFile file, String path, Class<?> type, Object instance)
        throws ConfigException {
        Category category = file.category(path);
        category.comment = comment(type.getAnnotation(Config.Comment.class));
        for (Field field : fields(type, instance == null)) {
            try {
                if (isSubCategory(field)) {
                    Object child = field.get(instance);
                    if (child != null) readCategory(file, path + "." + name(field), child.getClass(), child);
                    continue;
                }
                Property property = category.properties.get(name(field));
                Object value = property == null ? null : parse(field, property);
                if (value == null) value = defaultValue(field, instance);
                if (!Modifier.isFinal(field.getModifiers())) field.set(instance, value);
                store(category, field, value, instance);
            } catch (IllegalAccessException e) {
                throw new ConfigException("Cannot access " + field, e);
            }
        }
    }

    private static void writeCategory(CfgFile file, String path, Class<?> type, Object instance)
        throws ConfigException {
        Category category = file.category(path);
        for (Field field : fields(type, instance == null)) {
            try {
                Object value = field.get(instance);
                if (isSubCategory(field)) {
                    if (value != null) writeCategory(file, path + "." + name(field), value.getClass(), value);
                } else {
                    store(category, field, value, instance);
                }
            } catch (IllegalAccessException e) {
                throw new ConfigException("Cannot access " + field, e);
            }
        }
    }

    private static Object defaultValue(Field field, Object instance) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (field.getAnnotation(Config.DefaultBoolean.class) instanceof Config.DefaultBoolean d) return d.value();
        if (field.getAnnotation(Config.DefaultInt.class) instanceof Config.DefaultInt d) return d.value();
        if (field.getAnnotation(Config.DefaultFloat.class) instanceof Config.DefaultFloat d) return d.value();
        if (field.getAnnotation(Config.DefaultDouble.class) instanceof Config.DefaultDouble d) return d.value();
        if (field.getAnnotation(Config.DefaultString.class) instanceof Config.DefaultString d) return d.value();
        if (field.getAnnotation(Config.DefaultStringList.class) instanceof Config.DefaultStringList d) return d.value().clone();
        if (field.getAnnotation(Config.DefaultIntList.class) instanceof Config.DefaultIntList d) return d.value().clone();
        if (field.getAnnotation(Config.DefaultEnum.class) instanceof Config.DefaultEnum d && type.isEnum()) {
            Object parsed = enumValue(type, d.value());
            if (parsed != null) return parsed;
        }
        Object current = field.get(instance);
        if (current != null) return current;
        if (type == String.class) return "";
        if (type == String[].class) return new String[0];
        if (type == int[].class) return new int[0];
        if (type.isEnum()) return type.getEnumConstants()[0];
        return null;
    }

    private static Object enumValue(Class<?> type, String text) {
        for (Object constant : type.getEnumConstants()) {
            if (((Enum<?>) constant).name().equalsIgnoreCase(text.trim())) return constant;
        }
        return null;
    }

    private static Object parse(Field field, Property property) {
        Class<?> type = field.getType();
        try {
            if (type == String[].class) return property.values == null ? null : property.values.toArray(new String[0]);
            if (type == int[].class) {
                if (property.values == null) return null;
                int[] result = new int[property.values.size()];
                for (int i = 0; i < result.length; i++) result[i] = clampInt(field, Integer.parseInt(property.values.get(i).trim()));
                return result;
            }
            String text = property.value;
            if (text == null) return null;
            if (type == boolean.class || type == Boolean.class) {
                if (text.equalsIgnoreCase("true")) return true;
                if (text.equalsIgnoreCase("false")) return false;
                return null;
            }
            if (type == int.class || type == Integer.class) return clampInt(field, Integer.parseInt(text.trim()));
            if (type == long.class || type == Long.class) return Long.parseLong(text.trim());
            if (type == float.class || type == Float.class) return (float) clampDouble(field, Float.parseFloat(text.trim()));
            if (type == double.class || type == Double.class) return clampDouble(field, Double.parseDouble(text.trim()));
            if (type == String.class) return text;
            if (type.isEnum()) return enumValue(type, text);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private static int clampInt(Field field, int value) {
        Config.RangeInt range = field.getAnnotation(Config.RangeInt.class);
        return range == null ? value : Math.max(range.min(), Math.min(range.max(), value));
    }

    private static double clampDouble(Field field, double value) {
        if (Double.isNaN(value)) throw new NumberFormatException("NaN");
        if (field.getAnnotation(Config.RangeDouble.class) instanceof Config.RangeDouble range) {
            return Math.max(range.min(), Math.min(range.max(), value));
        }
        if (field.getAnnotation(Config.RangeFloat.class) instanceof Config.RangeFloat range) {
            return Math.max(range.min(), Math.min(range.max(), value));
        }
        return value;
    }

    private static void store(Category category, Field field, Object value, Object instance)
        throws IllegalAccessException {
        Class<?> type = field.getType();
        Property property = new Property();
        if (type == boolean.class || type == Boolean.class) property.type = 'B';
        else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
            || type == int[].class) property.type = 'I';
        else if (type == float.class || type == Float.class || type == double.class || type == Double.class) property.type = 'D';
        else property.type = 'S';
        if (value instanceof String[] strings) property.values = new ArrayList<>(List.of(strings));
        else if (value instanceof int[] ints) {
            property.values = new ArrayList<>();
            for (int i : ints) property.values.add(Integer.toString(i));
        } else if (value instanceof Enum<?> constant) property.value = constant.name();
        else property.value = String.valueOf(value);
        StringBuilder comment = new StringBuilder();
        String text = comment(field.getAnnotation(Config.Comment.class));
        if (text != null) comment.append(text);
        String extra = rangeNote(field, type);
        if (extra != null) comment.append(comment.length() > 0 ? " " : "").append(extra);
        property.comment = comment.length() == 0 ? null : comment.toString();
        category.properties.put(name(field), property);
    }

    private static String rangeNote(Field field, Class<?> type) {
        if (field.getAnnotation(Config.RangeInt.class) instanceof Config.RangeInt r) {
            return "[range: " + r.min() + " ~ " + r.max() + "]";
        }
        if (field.getAnnotation(Config.RangeDouble.class) instanceof Config.RangeDouble r) {
            return "[range: " + r.min() + " ~ " + r.max() + "]";
        }
        if (field.getAnnotation(Config.RangeFloat.class) instanceof Config.RangeFloat r) {
            return "[range: " + r.min() + " ~ " + r.max() + "]";
        }
        if (type.isEnum()) {
            List<String> names = new ArrayList<>();
            for (Object constant : type.getEnumConstants()) names.add(((Enum<?>) constant).name());
            return "[valid values: " + String.join(", ", names) + "]";
        }
        return null;
    }

    private static final class Property {

        char type;
        String value;
        List<String> values;
        String comment;
    }

    private static final class Category {

        String comment;
        final Map<String, Property> properties = new LinkedHashMap<>();
    }

    private static final class CfgFile {

        final File file;
        final Map<String, Category> categories = new LinkedHashMap<>();

        CfgFile(File file) {
            this.file = file;
        }

        Category category(String path) {
            return categories.computeIfAbsent(path, p -> new Category());
        }

        void read() throws ConfigException {
            if (!file.isFile()) return;
            List<String> lines;
            try {
                lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new ConfigException("Cannot read " + file, e);
            }
            List<String> stack = new ArrayList<>();
            Property list = null;
            for (String raw : lines) {
                String line = raw.trim();
                if (list != null) {
                    if (line.equals(">")) list = null;
                    else list.values.add(line);
                    continue;
                }
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.endsWith("{")) {
                    stack.add(unquote(line.substring(0, line.length() - 1).trim()));
                    category(String.join(".", stack));
                } else if (line.equals("}")) {
                    if (!stack.isEmpty()) stack.remove(stack.size() - 1);
                } else if (line.length() > 2 && line.charAt(1) == ':') {
                    Category category = category(String.join(".", stack));
                    Property property = new Property();
                    property.type = line.charAt(0);
                    String rest = line.substring(2);
                    int eq = rest.indexOf('=');
                    if (rest.endsWith("<") && (eq < 0 || eq > rest.lastIndexOf('<'))) {
                        property.values = new ArrayList<>();
                        category.properties.put(unquote(rest.substring(0, rest.length() - 1).trim()), property);
                        list = property;
                    } else if (eq > 0) {
                        property.value = rest.substring(eq + 1);
                        category.properties.put(unquote(rest.substring(0, eq).trim()), property);
                    }
                }
            }
        }

        void write() throws ConfigException {
            StringBuilder out = new StringBuilder("# Configuration file\n\n");
            Set<String> written = new LinkedHashSet<>();
            for (String path : categories.keySet()) {
                String root = path.contains(".") ? path.substring(0, path.indexOf('.')) : path;
                if (written.add(root)) writeCategory(out, root, 0);
            }
            try {
                File parent = file.getParentFile();
                if (parent != null) Files.createDirectories(parent.toPath());
                Files.writeString(file.toPath(), out.toString(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new ConfigException("Cannot write " + file, e);
            }
        }

        private void writeCategory(StringBuilder out, String path, int depth) {
            String indent = "    ".repeat(depth);
            Category category = category(path);
            String name = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : path;
            if (category.comment != null) {
                out.append(indent).append("##########################################################################################################\n");
                out.append(indent).append("# ").append(name).append('\n');
                out.append(indent).append("#--------------------------------------------------------------------------------------------------------#\n");
                for (String line : category.comment.split("\n")) out.append(indent).append("# ").append(line).append('\n');
                out.append(indent).append("##########################################################################################################\n\n");
            }
            out.append(indent).append(quote(name)).append(" {\n");
            String inner = indent + "    ";
            for (Map.Entry<String, Property> entry : category.properties.entrySet()) {
                Property property = entry.getValue();
                if (property.comment != null) {
                    for (String line : property.comment.split("\n")) out.append(inner).append("# ").append(line).append('\n');
                }
                out.append(inner).append(property.type).append(':').append(quote(entry.getKey()));
                if (property.values != null) {
                    out.append(" <\n");
                    for (String value : property.values) out.append(inner).append("    ").append(value).append('\n');
                    out.append(inner).append(" >\n\n");
                } else {
                    out.append('=').append(property.value).append("\n\n");
                }
            }
            for (String child : new ArrayList<>(categories.keySet())) {
                if (child.startsWith(path + ".") && child.indexOf('.', path.length() + 1) < 0) {
                    writeCategory(out, child, depth + 1);
                }
            }
            out.append(indent).append("}\n\n");
        }

        private static String quote(String name) {
            for (char c : name.toCharArray()) {
                if (!Character.isLetterOrDigit(c) && "._-".indexOf(c) < 0) return '"' + name + '"';
            }
            return name;
        }

        private static String unquote(String name) {
            return name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")
                ? name.substring(1, name.length() - 1)
                : name;
        }
    }
}
