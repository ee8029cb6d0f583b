// Stand-in for GregTech 5's IGregTechTileEntity: only what this mod calls.
package gregtech.api.interfaces.tileentity;

import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import gregtech.api.interfaces.metatileentity.IMetaTileEntity;

public interface IGregTechTileEntity {

    IMetaTileEntity getMetaTileEntity();

    void setMetaTileEntity(IMetaTileEntity metaTileEntity);

    int getMetaTileID();

    World getWorld();

    UUID getOwnerUuid();

    int getXCoord();

    int getYCoord();

    int getZCoord();

    boolean isServerSide();

    boolean isClientSide();

    boolean isDead();

    boolean canAccessData();

    ForgeDirection getFrontFacing();

    void setFrontFacing(ForgeDirection facing);

    byte getColorization();

    void issueTextureUpdate();

    int getRandomNumber(int range);

    long getStoredEU();

    boolean decreaseStoredEnergyUnits(long energy, boolean ignoreTooLessEnergy);

    boolean increaseStoredEnergyUnits(long energy, boolean ignoreTooMuchEnergy);

    int func_70302_i_();

    ItemStack func_70301_a(int slot);

    void func_70296_d();
}
