// Stand-in for Minecraft 1.7.10's DataWatcher: only what this mod calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

public class DataWatcher {

    private final Map<Integer, Object> watchedObjects = new HashMap<>();

    public DataWatcher(Entity owner) {}

    public void func_75682_a(int id, Object value) {
        if (id > 31) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 31)");
        if (watchedObjects.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        watchedObjects.put(id, value);
    }

    public byte func_75683_a(int id) {
        return (Byte) watchedObjects.get(id);
    }

    public int func_75679_c(int id) {
        return (Integer) watchedObjects.get(id);
    }

    public float func_111145_d(int id) {
        return (Float) watchedObjects.get(id);
    }

    public void func_75692_b(int id, Object value) {
        if (!watchedObjects.containsKey(id)) throw new IllegalArgumentException("No watched object with id " + id);
        watchedObjects.put(id, value);
    }
}
