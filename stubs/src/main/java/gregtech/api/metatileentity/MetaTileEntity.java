// Stand-in for GregTech 5's MetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;

import com.cleanroommc.modularui.factory.GuiFactories;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.utils.item.InvWrapper;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.api.screen.UIBuildContext;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaDataAccessor;

public abstract class MetaTileEntity extends CommonMetaTileEntity {

    protected MetaTileEntity(int id, String basicName, String regionalName, int invSlotCount) {
        super(id, basicName, regionalName, invSlotCount);
    }

    protected MetaTileEntity(String name, int invSlotCount) {
        super(name, invSlotCount);
    }

    @Override
    public abstract IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity);

    public void onPostTick(IGregTechTileEntity baseMetaTileEntity, long tick) {}

    public void setItemNBT(NBTTagCompound nbt) {}

    public long maxEUStore() {
        return 0;
    }

    public long maxEUInput() {
        return 0;
    }

    public long maxEUOutput() {
        return 0;
    }

    public long maxAmperesOut() {
        return 1;
    }

    public boolean isEnetInput() {
        return false;
    }

    public boolean isEnetOutput() {
        return false;
    }

    /** The side energy leaves by; GT's generators and transformers emit through their front. */
    public boolean isOutputFacing(ForgeDirection side) {
        // Here the front counts as the output side and every other side as an input; GregTech's
        // MetaTileEntity answers false for both and leaves the faces to subclasses such as its
        // generators.
        return getBaseMetaTileEntity() != null && side == getBaseMetaTileEntity().getFrontFacing();
    }

    public boolean isInputFacing(ForgeDirection side) {
        return !isOutputFacing(side);
    }

    public int fill(FluidStack resource, boolean doFill) {
        return 0;
    }

    public FluidStack drain(int maxDrain, boolean doDrain) {
        return null;
    }

    /** The machine's tanks as pipes and AE2 see them from the side; a machine with none has none. */
    public FluidTankInfo[] getTankInfo(ForgeDirection side) {
        return new FluidTankInfo[0];
    }

    public String getLocalNameKey() {
        return "gt.blockmachines." + mName + ".name";
    }

    @Override
    public String getLocalName() {
        String key = getLocalNameKey();
        if (StatCollector.func_94522_b(key)) return StatCollector.func_74838_a(key);
        return REGIONAL_NAMES.getOrDefault(mName, key);
    }

    public boolean hasOwnLocalName() {
        return getClass().isAnnotationPresent(IMetaTileEntity.SkipGenerateName.class);
    }

    @Override
    public String[] getDescription() {
        return new String[0];
    }

    public ITexture[] getTexture(IGregTechTileEntity baseMetaTileEntity, ForgeDirection side, ForgeDirection facing,
        int colorIndex, boolean active, boolean redstoneLevel) {
        return new ITexture[0];
    }

    public boolean onWrenchRightClick(ForgeDirection side, ForgeDirection wrenchingSide, EntityPlayer player, float x,
        float y, float z, ItemStack tool) {
        if (isFacingValid(wrenchingSide) && getBaseMetaTileEntity() != null) {
            getBaseMetaTileEntity().setFrontFacing(wrenchingSide);
            return true;
        }
        return false;
    }

    public byte getUpdateData() {
        return 0;
    }

    public void onValueUpdate(byte value) {}

    public boolean allowPutStack(IGregTechTileEntity baseMetaTileEntity, int slot, ForgeDirection side,
        ItemStack stack) {
        return slot >= 0 && slot < mInventory.length;
    }

    public boolean allowPullStack(IGregTechTileEntity baseMetaTileEntity, int slot, ForgeDirection side,
        ItemStack stack) {
        return slot >= 0 && slot < mInventory.length;
    }

    public boolean isFacingValid(ForgeDirection facing) {
        return false;
    }

    public boolean isElectric() {
        return true;
    }

    public void onScrewdriverRightClick(ForgeDirection side, EntityPlayer player, float x, float y, float z,
        ItemStack tool) {}

    /** A plain right-click: the machine's own handling, else its screen. */
    public boolean onRightclick(IGregTechTileEntity baseMetaTileEntity, EntityPlayer player, ForgeDirection side,
        float x, float y, float z) {
        if (onRightclick(baseMetaTileEntity, player)) return true;
        if (baseMetaTileEntity.isServerSide()) openGui(player);
        return true;
    }

    public boolean onRightclick(IGregTechTileEntity baseMetaTileEntity, EntityPlayer player) {
        return false;
    }

    /** The settings a data stick copies from the machine; none by default. */
    public NBTTagCompound getCopiedData(EntityPlayer player) {
        return null;
    }

    /** Takes the settings a data stick holds; whether it took them. */
    public boolean pasteCopiedData(EntityPlayer player, NBTTagCompound nbt) {
        return false;
    }

    public void onBlockDestroyed() {}

    public void onRemoval() {}

    public NBTTagCompound getWailaNBTData(EntityPlayerMP player, TileEntity tile, NBTTagCompound tag, World world,
        int x, int y, int z) {
        return tag;
    }

    public void getWailaBody(ItemStack itemStack, List<String> currenttip, IWailaDataAccessor accessor,
        IWailaConfigHandler config) {}

    public boolean isGivingInformation() {
        return false;
    }

    public String[] getInfoData() {
        return new String[0];
    }

    public boolean isAccessAllowed(EntityPlayer player) {
        return true;
    }

    public boolean hasMui2Gui() {
        return false;
    }

    /**
     * GregTech's plain machine screen: the machine's slots in rows of nine, each taking what allowPutStack lets in,
     * and the player's inventory below.
     */
    public ModularPanel buildUI(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        ModularPanel panel = new ModularPanel(mName).size(176, (mInventory.length + 8) / 9 * 18 + 97);
        InvWrapper inventory = new InvWrapper((IInventory) getBaseMetaTileEntity());
        for (int i = 0; i < mInventory.length; i++) {
            int slot = i;
            panel.child(new ItemSlot()
                .slot(new ModularSlot(inventory, i)
                    .filter(stack -> allowPutStack(getBaseMetaTileEntity(), slot, ForgeDirection.UNKNOWN, stack)))
                .pos(7 + i % 9 * 18, 7 + i / 9 * 18));
        }
        return panel.bindPlayerInventory(7);
    }

    public ModularWindow createWindow(UIBuildContext buildContext) {
        return null;
    }

    /** Opens the screen that buildUI makes, on the server and, through ModularUI 2, on the player's client. */
    public void openGui(EntityPlayer player) {
        if (getBaseMetaTileEntity() instanceof TileEntity tile && getBaseMetaTileEntity().isServerSide()) {
            GuiFactories.tileEntity().open(player, tile);
        }
    }

    public byte getColor() {
        return getBaseMetaTileEntity() == null ? -1 : getBaseMetaTileEntity().getColorization();
    }

    public ItemStack func_70301_a(int slot) {
        return slot >= 0 && slot < mInventory.length ? mInventory[slot] : null;
    }

    public void func_70296_d() {
        if (getBaseMetaTileEntity() != null) getBaseMetaTileEntity().func_70296_d();
    }
}
