// Stand-in for Minecraft 1.7.10's MapStorage: only what this mod calls.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

public class MapStorage {

    private final ISaveHandler field_75751_a;
    private final Map<String, WorldSavedData> field_75749_b = new HashMap<>();

    public MapStorage(ISaveHandler saveHandler) {
        this.field_75751_a = saveHandler;
    }

    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = field_75749_b.get(name);
        if (data != null) return data;
        File file = field_75751_a == null ? null : field_75751_a.func_75758_b(name);
        if (file != null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                data = type.getConstructor(String.class).newInstance(name);
                data.func_76184_a(CompressedStreamTools.func_74796_a(in).func_74775_l("data"));
            } catch (IOException | ReflectiveOperationException e) {
                // A failed load throws here; Minecraft prints the stack trace and goes on.
                throw new RuntimeException("Error loading " + name, e);
            }
            field_75749_b.put(name, data);
        }
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        if (data == null) throw new RuntimeException("Can't set null data");
        field_75749_b.put(name, data);
    }

    public void func_75744_a() {
        for (WorldSavedData data : field_75749_b.values()) {
            if (!data.func_76188_b()) continue;
            File file = field_75751_a == null ? null : field_75751_a.func_75758_b(data.field_76190_i);
            if (file == null) continue;
            NBTTagCompound inner = new NBTTagCompound();
            data.func_76187_b(inner);
            NBTTagCompound root = new NBTTagCompound();
            root.func_74782_a("data", inner);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(CompressedStreamTools.func_74798_a(root));
            } catch (IOException e) {
                // A failed save throws here and stops the rest; Minecraft prints the stack trace
                // and goes on.
                throw new RuntimeException("Error saving " + data.field_76190_i, e);
            }
            data.func_76186_a(false);
        }
    }
}
