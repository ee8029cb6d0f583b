package com.evrerio.gtnl.common.yogsothoth;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.storage.MapStorage;

import org.jetbrains.annotations.Nullable;

/**
 * The records of every Yog-Sothoth ring, saved with the overworld. Loaded when dimension 0 loads and
 * dropped when it unloads; while nothing is loaded there are no records.
 */
public class YogTerminalStorage extends WorldSavedData {

    public static final String DATA_NAME = "GTNL_YogSothothTerminals";

    @Nullable
    private static YogTerminalStorage instance;

    private final Map<UUID, YogRecord> records = new Object2ObjectLinkedOpenHashMap<>();

    public YogTerminalStorage() {
        super(DATA_NAME);
    }

    public YogTerminalStorage(String name) {
        super(name);
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        records.clear();
        NBTTagList list = tag.func_150295_c("records", 10);
        for (int index = 0; index < list.func_74745_c(); index++) {
            try {
                YogRecord record = YogRecord.readFromNBT(list.func_150305_b(index));
                records.put(record.id, record);
            } catch (IllegalArgumentException ignored) {
                // A record with a malformed id cannot be addressed and is dropped.
            }
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (YogRecord record : records.values()) list.func_74742_a(record.writeToNBT());
        tag.func_74782_a("records", list);
    }

    /** Takes the records from the overworld's map storage, creating them there when absent. */
    public static void load(World world) {
        MapStorage storage = world.field_72988_C;
        YogTerminalStorage loaded = (YogTerminalStorage) storage.func_75742_a(YogTerminalStorage.class, DATA_NAME);
        if (loaded == null) {
            loaded = new YogTerminalStorage();
            storage.func_75745_a(DATA_NAME, loaded);
        }
        instance = loaded;
    }

    public static void unload() {
        instance = null;
    }

    public static boolean loaded() {
        return instance != null;
    }

    @Nullable
    public static YogRecord get(@Nullable UUID id) {
        return id == null || instance == null ? null : instance.records.get(id);
    }

    public static Iterable<YogRecord> all() {
        return instance == null ? Collections.emptyList() : instance.records.values();
    }

    /** A new empty record for {@code holder}, the player it was made for (if any). */
    public static YogRecord create(@Nullable UUID holder) {
        if (instance == null) throw new IllegalStateException("Yog-Sothoth terminal storage is not loaded");
        UUID id;
        do {
            id = UUID.randomUUID();
        } while (instance.records.containsKey(id));
        YogRecord record = new YogRecord(id, 1);
        record.holder = holder;
        instance.records.put(id, record);
        instance.func_76185_a();
        return record;
    }

    static void markDirty() {
        if (instance != null) instance.func_76185_a();
    }
}
