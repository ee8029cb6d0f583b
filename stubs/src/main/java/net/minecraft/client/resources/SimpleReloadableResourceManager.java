// Stand-in for Minecraft 1.7.10's SimpleReloadableResourceManager: only what this mod calls.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.ResourceLocation;

/** Resources are read from the class path, at assets/DOMAIN/PATH, as a resource pack lays them out. */
public class SimpleReloadableResourceManager implements IReloadableResourceManager {

    private final List<IResourceManagerReloadListener> reloadListeners = new ArrayList<>();

    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = SimpleReloadableResourceManager.class.getClassLoader();
        InputStream stream = loader.getResourceAsStream(path);
        if (stream == null) throw new FileNotFoundException(location.toString());
        return () -> stream;
    }

    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        reloadListeners.add(listener);
        listener.func_110549_a(this);
    }
}
