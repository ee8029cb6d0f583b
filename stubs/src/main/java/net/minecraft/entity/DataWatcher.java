// Stand-in for Minecraft 1.7.10's DataWatcher: an entity's watched values, with the ones changed since last sent.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.item.ItemStack;

public class DataWatcher {

    private final Map<Integer, Object> watchedObjects = new TreeMap<>();
    private final Set<Integer> changed = new LinkedHashSet<>();

    /** One watched value as the server sends it. */
    public record WatchableObject(int id, Object value) {}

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

    public ItemStack func_82710_f(int id) {
        return (ItemStack) watchedObjects.get(id);
    }

    public synchronized void func_75692_b(int id, Object value) {
        if (!watchedObjects.containsKey(id)) throw new IllegalArgumentException("No watched object with id " + id);
        if (!Objects.equals(value, watchedObjects.put(id, value))) changed.add(id);
    }

    /** Marks the value to be sent again (a stack changed in place). */
    public synchronized void func_82708_h(int id) {
        changed.add(id);
    }

    public synchronized boolean func_75684_a() {
        return !changed.isEmpty();
    }

    /** The values changed since the last call, which it clears. */
    public synchronized List<WatchableObject> func_75688_b() {
        List<WatchableObject> list = new ArrayList<>();
        for (int id : changed) list.add(new WatchableObject(id, sent(watchedObjects.get(id))));
        changed.clear();
        return list;
    }

    public synchronized List<WatchableObject> func_75685_c() {
        List<WatchableObject> list = new ArrayList<>();
        watchedObjects.forEach((id, value) -> list.add(new WatchableObject(id, sent(value))));
        return list;
    }

    /** A value as a packet carries it: a stack is written out, so the other side gets its own copy. */
    private static Object sent(Object value) {
        return value instanceof ItemStack stack ? stack.func_77946_l() : value;
    }

    public synchronized void func_75687_a(List<WatchableObject> list) {
        for (WatchableObject object : list) if (watchedObjects.containsKey(object.id())) watchedObjects.put(object.id(), object.value());
    }
}
