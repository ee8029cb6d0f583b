// Stand-in for Forge 1.7.10's ConfigCategory: a category of a .cfg file, its keys and child categories.
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ConfigCategory implements Map<String, Property> {

    private final String name;
    private final ConfigCategory parent;
    private final List<ConfigCategory> children = new ArrayList<>();
    private final Map<String, Property> properties = new TreeMap<>();
    private String comment;

    public ConfigCategory(String name) {
        this(name, null);
    }

    public ConfigCategory(String name, ConfigCategory parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) parent.children.add(this);
    }

    public String getName() {
        return name;
    }

    public String getQualifiedName() {
        return getQualifiedName(name, parent);
    }

    public static String getQualifiedName(String name, ConfigCategory parent) {
        return parent == null ? name : parent.getQualifiedName() + Configuration.CATEGORY_SPLITTER + name;
    }

    public ConfigCategory getParent() {
        return parent;
    }

    public boolean isChild() {
        return parent != null;
    }

    public List<ConfigCategory> getChildren() {
        return List.copyOf(children);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int size() {
        return properties.size();
    }

    @Override
    public boolean isEmpty() {
        return properties.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    @Override
    public Property get(Object key) {
        return properties.get(key);
    }

    /**
     * Unlike Forge's category, put, remove, putAll and clear here set no changed flag, so nothing
     * records that the category was edited.
     */
    @Override
    public Property put(String key, Property value) {
        return properties.put(key, value);
    }

    @Override
    public Property remove(Object key) {
        return properties.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Property> m) {
        properties.putAll(m);
    }

    @Override
    public void clear() {
        properties.clear();
    }

    @Override
    public Set<String> keySet() {
        return properties.keySet();
    }

    @Override
    public Collection<Property> values() {
        return properties.values();
    }

    @Override
    public Set<Entry<String, Property>> entrySet() {
        return properties.entrySet();
    }
}
