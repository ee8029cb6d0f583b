// Stand-in for Minecraft 1.7.10's RegistryNamespaced: only what this mod calls.
package net.minecraft.util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced {

    private final Map<String, Object> byName = new LinkedHashMap<>();
    private final Map<Object, String> nameOf = new IdentityHashMap<>();
    private final Map<Integer, Object> byId = new HashMap<>();
    private final Map<Object, Integer> idOf = new IdentityHashMap<>();

    public void func_148756_a(int id, String name, Object value) {
        String key = name.indexOf(':') < 0 ? "minecraft:" + name : name;
        byName.put(key, value);
        nameOf.put(value, key);
        byId.put(id, value);
        idOf.put(value, id);
    }

    public Object func_82594_a(String name) {
        return byName.get(name.indexOf(':') < 0 ? "minecraft:" + name : name);
    }

    public String func_148750_c(Object value) {
        return nameOf.get(value);
    }

    public int func_148757_b(Object value) {
        Integer id = idOf.get(value);
        return id == null ? -1 : id;
    }

    public Object func_148754_a(int id) {
        return byId.get(id);
    }

    public Set<String> func_148742_b() {
        return byName.keySet();
    }

    public boolean func_148741_d(String name) {
        return byName.containsKey(name.indexOf(':') < 0 ? "minecraft:" + name : name);
    }
}
