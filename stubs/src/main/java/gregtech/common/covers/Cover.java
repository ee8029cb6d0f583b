// Stand-in for GregTech 5's Cover: only what this mod calls.
package gregtech.common.covers;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;

import com.google.common.io.ByteArrayDataInput;

import gregtech.api.covers.CoverContext;
import gregtech.api.interfaces.ITexture;

import io.netty.buffer.ByteBuf;

public abstract class Cover {

    protected final CoverContext context;
    protected final ITexture coverFGTexture;

    protected Cover(CoverContext context, ITexture coverFGTexture) {
        this.context = context;
        this.coverFGTexture = coverFGTexture;
    }

    protected void readDataFromNbt(NBTBase nbt) {}

    protected NBTBase saveDataToNbt() {
        return new NBTTagCompound();
    }

    protected void readDataFromPacket(ByteArrayDataInput data) {}

    protected void writeDataToByteBuf(ByteBuf buf) {}

    public boolean isRedstoneSensitive(long timer) {
        return false;
    }
}
