// Host (no Minecraft counterpart of this name): the integrated server's save folder, where world saved data goes.
package cpw.mods.fml.common.host;

import java.io.File;

import net.minecraft.world.storage.ISaveHandler;

public class HostSaveHandler implements ISaveHandler {

    private final File worldDir;

    public HostSaveHandler(File worldDir) {
        this.worldDir = worldDir;
    }

    public File worldDir() {
        return worldDir;
    }

    @Override
    public File func_75758_b(String name) {
        File data = new File(worldDir, "data");
        data.mkdirs();
        return new File(data, name + ".dat");
    }
}
