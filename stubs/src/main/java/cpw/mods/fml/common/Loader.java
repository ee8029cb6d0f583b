// Stand-in for FML (Forge 1.7.10)'s Loader: only what this mod calls.
package cpw.mods.fml.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Loader {

    private static final Loader INSTANCE = new Loader();

    private final Map<String, ModContainer> mods = Collections.synchronizedMap(new LinkedHashMap<>());
    private File configDir = new File("config");
    private volatile ModContainer active;

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modid) {
        return INSTANCE.mods.containsKey(modid);
    }

    public File getConfigDir() {
        return configDir;
    }

    /** Host: where the config folder is. */
    public void setConfigDir(File dir) {
        configDir = dir;
    }

    /** Host: counts a mod as loaded; {@code mod} is its instance, or null for a mod only stood in for. */
    public ModContainer addMod(String modid, Object mod) {
        ModContainer container = new Container(modid, mod);
        mods.put(modid, container);
        return container;
    }

    public Map<String, ModContainer> getIndexedModList() {
        synchronized (mods) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(mods));
        }
    }

    public List<ModContainer> getActiveModList() {
        synchronized (mods) {
            return new ArrayList<>(mods.values());
        }
    }

    public ModContainer activeModContainer() {
        return active;
    }

    /** Host: the mod whose lifecycle handler is running. */
    public void setActiveModContainer(ModContainer container) {
        active = container;
    }

    private static final class Container implements ModContainer {

        private final String modid;
        private final Object mod;

        Container(String modid, Object mod) {
            this.modid = modid;
            this.mod = mod;
        }

        @Override
        public String getModId() {
            return modid;
        }

        @Override
        public Object getMod() {
            return mod;
        }

        @Override
        public String toString() {
            return modid;
        }
    }
}
