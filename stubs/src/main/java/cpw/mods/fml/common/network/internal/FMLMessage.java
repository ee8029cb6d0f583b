// Stand-in for FML (Forge 1.7.10)'s FMLMessage: the OpenGui message, carried straight on the play connection.
package cpw.mods.fml.common.network.internal;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;

public abstract class FMLMessage {

    /** Sent to the client when the server opens a mod's container; the client opens the matching screen. */
    public static class OpenGui extends Packet {

        public final int windowId;
        public final String modId;
        public final int modGuiId;
        public final int x;
        public final int y;
        public final int z;

        public OpenGui(int windowId, String modId, int modGuiId, int x, int y, int z) {
            this.windowId = windowId;
            this.modId = modId;
            this.modGuiId = modGuiId;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public void func_148833_a(INetHandler handler) {
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            if (player == null) return;
            player.openGui(modId, modGuiId, player.field_70170_p, x, y, z);
            if (player.field_71070_bA != player.field_71069_bz) player.field_71070_bA.field_75152_c = windowId;
        }
    }
}
