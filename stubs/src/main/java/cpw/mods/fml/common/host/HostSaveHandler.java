// Host (no Minecraft counterpart of this name): the integrated server's save folder: world saved data, the world's
// blocks and tiles (WorldServer writes them) and the players' data.
package cpw.mods.fml.common.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.IPlayerFileData;
import net.minecraft.world.storage.ISaveHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HostSaveHandler implements ISaveHandler, IPlayerFileData {

    private static final Logger LOG = LogManager.getLogger("Host");

    private final File worldDir;

    public HostSaveHandler(File worldDir) {
        this.worldDir = worldDir;
    }

    @Override
    public File func_75765_b() {
        return worldDir;
    }

    @Override
    public File func_75758_b(String name) {
        File data = new File(worldDir, "data");
        data.mkdirs();
        return new File(data, name + ".dat");
    }

    @Override
    public IPlayerFileData func_75756_e() {
        return this;
    }

    private File playerFile(EntityPlayer player) {
        return new File(new File(worldDir, "playerdata"), player.func_110124_au() + ".dat");
    }

    /** The player's own NBT (inventory, armour, position, health, experience) to playerdata/UUID.dat. */
    @Override
    public void func_75753_a(EntityPlayer player) {
        NBTTagCompound tag = new NBTTagCompound();
        player.func_70109_d(tag);
        File file = playerFile(player);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(CompressedStreamTools.func_74798_a(tag));
        } catch (IOException e) {
            LOG.warn("Failed to save player data for {}", player.func_70005_c_(), e);
        }
    }

    /** The player's saved NBT, read into it; null for a player new to this world. */
    @Override
    public NBTTagCompound func_75752_b(EntityPlayer player) {
        File file = playerFile(player);
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            NBTTagCompound tag = CompressedStreamTools.func_74796_a(in);
            player.func_70020_e(tag);
            return tag;
        } catch (IOException e) {
            LOG.warn("Failed to load player data for {}", player.func_70005_c_(), e);
            return null;
        }
    }
}
