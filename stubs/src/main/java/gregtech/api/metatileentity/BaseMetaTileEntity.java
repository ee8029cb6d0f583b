// Stand-in for GregTech 5's BaseMetaTileEntity: only what this mod calls.
package gregtech.api.metatileentity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;
import com.gtnewhorizons.modularui.api.screen.UIBuildContext;

import gregtech.api.GregTechAPI;
import gregtech.api.enums.ItemList;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.util.GTUtility;

public class BaseMetaTileEntity extends CommonBaseMetaTileEntity
    implements IGregTechTileEntity, IGuiHolder<PosGuiData>, IFluidHandler, IInventory {

    private final Random random = new Random();
    private IMetaTileEntity mMetaTileEntity;
    private short mID;
    private ForgeDirection mFacing = ForgeDirection.NORTH;
    private byte mColor = -1;
    private long mStoredEnergy;
    private long mTickTimer;
    private UUID mOwnerUuid;
    private boolean mPrivateAccess;

    public BaseMetaTileEntity() {}

    @Override
    public IMetaTileEntity getMetaTileEntity() {
        return mMetaTileEntity;
    }

    @Override
    public void setMetaTileEntity(IMetaTileEntity metaTileEntity) {
        mMetaTileEntity = metaTileEntity;
        if (metaTileEntity != null && metaTileEntity.getBaseMetaTileEntity() != this) {
            metaTileEntity.setBaseMetaTileEntity(this);
        }
    }

    public void setMetaTileID(short id) {
        mID = id;
    }

    @Override
    public int getMetaTileID() {
        return mID;
    }

    public void setInitialValuesAsNBT(NBTTagCompound nbt, short id) {
        mID = id;
        IMetaTileEntity prototype = id >= 0 && id < GregTechAPI.METATILEENTITIES.length
            ? GregTechAPI.METATILEENTITIES[id]
            : null;
        if (prototype == null) return;
        IMetaTileEntity created = prototype.newMetaEntity(this);
        created.setBaseMetaTileEntity(this);
        if (nbt != null && created instanceof CommonMetaTileEntity common) {
            common.loadNBTData(nbt);
        }
    }

    public UUID getOwnerUuid() {
        return mOwnerUuid;
    }

    public void setOwnerUuid(UUID uuid) {
        mOwnerUuid = uuid;
    }

    public boolean privateAccess() {
        return mPrivateAccess;
    }

    public ModularWindow createWindow(UIBuildContext buildContext) {
        return mMetaTileEntity instanceof MetaTileEntity machine ? machine.createWindow(buildContext) : null;
    }

    /**
     * A player's right-click on the machine: on the server a wrench or screwdriver goes to the machine's tool
     * handlers, a data stick copies the machine's settings into its NBT when sneaking and else pastes the settings it
     * holds (if the machine takes them), then a plain click (not sneaking) to its own right-click, which opens its
     * screen if it takes none.
     */
    public boolean onRightclick(EntityPlayer player, ForgeDirection side, float x, float y, float z) {
        if (!(mMetaTileEntity instanceof MetaTileEntity machine)) return false;
        if (isServerSide()) {
            if (privateAccess() && !player.func_110124_au().equals(mOwnerUuid)) return false;
            ItemStack held = player.field_71071_by.func_70448_g();
            GTUtility.ItemId tool = held == null ? null : new GTUtility.ItemId(held.func_77973_b(), held.func_77960_j());
            // Only wrenches, screwdrivers and data sticks get special handling here, whereas
            // GregTech 5 also handles its other tools and the covers on the clicked side at this
            // point.
            if (tool != null && GregTechAPI.sWrenchList.contains(tool)) {
                machine.onWrenchRightClick(side, side, player, x, y, z, held);
                return true;
            }
            if (tool != null && GregTechAPI.sScrewdriverList.contains(tool)) {
                machine.onScrewdriverRightClick(side, player, x, y, z, held);
                return true;
            }
            if (ItemList.Tool_DataStick.isStackEqual(held, false, true)) {
                if (player.func_70093_af()) {
                    NBTTagCompound data = machine.getCopiedData(player);
                    if (data != null) {
                        held.func_77982_d(data);
                        return true;
                    }
                } else if (held.func_77978_p() != null && machine.pasteCopiedData(player, held.func_77978_p())) {
                    func_70296_d();
                    return true;
                }
            }
        }
        if (player.func_70093_af()) return false;
        boolean handled = machine.onRightclick(this, player, side, x, y, z);
        if (handled) func_70296_d();
        return handled;
    }

    public void onBlockDestroyed() {
        if (mMetaTileEntity instanceof MetaTileEntity machine) {
            machine.onBlockDestroyed();
            machine.onRemoval();
        }
    }

    @Override
    public ModularPanel buildUI(PosGuiData data, PanelSyncManager syncManager, UISettings settings) {
        return ((MetaTileEntity) mMetaTileEntity).buildUI(data, syncManager, settings);
    }

    /**
     * Each tick this calls only the machine's onPostTick and then emits energy, whereas the
     * GregTech 5 tick also runs the machine's first-tick and pre-tick hooks, among other work.
     */
    public void func_145845_h() {
        if (mMetaTileEntity instanceof MetaTileEntity machine && !isDead()) {
            machine.onPostTick(this, mTickTimer++);
            if (isServerSide() && machine.isEnetOutput()) emitEnergy(machine);
        }
    }

    /** Sends up to maxAmperesOut packets of maxEUOutput to the energy acceptor on each output face. */
    private void emitEnergy(MetaTileEntity machine) {
        long voltage = machine.maxEUOutput(), amperes = machine.maxAmperesOut();
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            if (voltage <= 0 || amperes <= 0 || mStoredEnergy < voltage || !machine.isOutputFacing(side)) continue;
            // Energy goes only to a BaseMetaTileEntity directly next to the face, so cables and
            // other energy blocks get none in this stub, unlike GregTech 5, which sends output
            // into its cable networks.
            if (getWorld().func_147438_o(field_145851_c + side.offsetX, field_145848_d + side.offsetY,
                field_145849_e + side.offsetZ) instanceof BaseMetaTileEntity target) {
                long sent = target.injectEnergyUnits(side.getOpposite(), voltage, Math.min(amperes, mStoredEnergy / voltage));
                mStoredEnergy -= sent * voltage;
                amperes -= sent;
            }
        }
    }

    /** Takes up to the given amperes of the voltage on the side, as far as the machine accepts and stores them. */
    public long injectEnergyUnits(ForgeDirection side, long voltage, long amperage) {
        if (!(mMetaTileEntity instanceof MetaTileEntity machine) || !machine.isEnetInput() || !machine.isInputFacing(side)
            || voltage > machine.maxEUInput()) return 0;
        long taken = Math.max(0, Math.min(amperage, (machine.maxEUStore() - mStoredEnergy) / voltage));
        mStoredEnergy += taken * voltage;
        return taken;
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74777_a("mID", mID);
        tag.func_74772_a("mStoredEnergy", mStoredEnergy);
        tag.func_74774_a("mFacing", (byte) mFacing.ordinal());
        if (mOwnerUuid != null) tag.func_74778_a("mOwnerUuid", mOwnerUuid.toString());
        if (mMetaTileEntity instanceof CommonMetaTileEntity common) {
            NBTTagList inventory = new NBTTagList();
            for (int i = 0; i < common.mInventory.length; i++) {
                if (common.mInventory[i] == null) continue;
                NBTTagCompound slot = common.mInventory[i].func_77955_b(new NBTTagCompound());
                slot.func_74768_a("IntSlot", i);
                inventory.func_74742_a(slot);
            }
            tag.func_74782_a("Inventory", inventory);
            common.saveNBTData(tag);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        mStoredEnergy = tag.func_74763_f("mStoredEnergy");
        mFacing = ForgeDirection.getOrientation(tag.func_74771_c("mFacing"));
        mOwnerUuid = tag.func_74764_b("mOwnerUuid") ? UUID.fromString(tag.func_74779_i("mOwnerUuid")) : null;
        setInitialValuesAsNBT(tag, tag.func_74765_d("mID"));
        if (mMetaTileEntity instanceof CommonMetaTileEntity common) {
            NBTTagList inventory = tag.func_150295_c("Inventory", 10);
            for (int i = 0; i < inventory.func_74745_c(); i++) {
                NBTTagCompound slot = inventory.func_150305_b(i);
                int index = slot.func_74762_e("IntSlot");
                if (index >= 0 && index < common.mInventory.length) common.mInventory[index] = ItemStack.func_77949_a(slot);
            }
        }
    }

    /**
     * What the client's copy needs: the machine's id, facing, colour and update data; the client makes the machine
     * from the id and hands it the update data.
     */
    @Override
    public Packet func_145844_m() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74777_a("mID", mID);
        tag.func_74774_a("mFacing", (byte) mFacing.ordinal());
        tag.func_74774_a("mColor", mColor);
        if (mMetaTileEntity instanceof MetaTileEntity machine) tag.func_74774_a("mUpdate", machine.getUpdateData());
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, tag);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity packet) {
        NBTTagCompound tag = packet.func_148857_g();
        if (mMetaTileEntity == null || mID != tag.func_74765_d("mID")) setInitialValuesAsNBT(null, tag.func_74765_d("mID"));
        mFacing = ForgeDirection.getOrientation(tag.func_74771_c("mFacing"));
        mColor = tag.func_74771_c("mColor");
        if (mMetaTileEntity instanceof MetaTileEntity machine) machine.onValueUpdate(tag.func_74771_c("mUpdate"));
    }

    @Override
    public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
        return mMetaTileEntity instanceof MetaTileEntity machine && resource != null ? machine.fill(resource, doFill) : 0;
    }

    @Override
    public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
        FluidStack stored = drain(from, resource == null ? 0 : resource.amount, false);
        return stored != null && stored.isFluidEqual(resource) ? drain(from, resource.amount, doDrain) : null;
    }

    @Override
    public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
        return mMetaTileEntity instanceof MetaTileEntity machine ? machine.drain(maxDrain, doDrain) : null;
    }

    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection from) {
        return mMetaTileEntity instanceof MetaTileEntity machine ? machine.getTankInfo(from) : new FluidTankInfo[0];
    }

    @Override
    public World getWorld() {
        return func_145831_w();
    }

    @Override
    public int getXCoord() {
        return field_145851_c;
    }

    @Override
    public int getYCoord() {
        return field_145848_d;
    }

    @Override
    public int getZCoord() {
        return field_145849_e;
    }

    @Override
    public boolean isClientSide() {
        return getWorld() != null && getWorld().field_72995_K;
    }

    @Override
    public boolean isServerSide() {
        return !isClientSide();
    }

    @Override
    public boolean isDead() {
        return func_145837_r();
    }

    @Override
    public boolean canAccessData() {
        return !isDead() && mMetaTileEntity != null;
    }

    @Override
    public ForgeDirection getFrontFacing() {
        return mFacing;
    }

    @Override
    public void setFrontFacing(ForgeDirection facing) {
        mFacing = facing;
        func_70296_d();
        issueTextureUpdate();
    }

    @Override
    public byte getColorization() {
        return mColor;
    }

    /** Marks the block for update: the server sends the client its description on its next tick. */
    @Override
    public void issueTextureUpdate() {
        if (getWorld() != null) getWorld().func_147471_g(field_145851_c, field_145848_d, field_145849_e);
    }

    @Override
    public int getRandomNumber(int range) {
        return random.nextInt(range);
    }

    @Override
    public long getStoredEU() {
        return mStoredEnergy;
    }

    public void increaseStoredEnergyUnits(long energy) {
        mStoredEnergy += energy;
    }

    @Override
    public boolean increaseStoredEnergyUnits(long energy, boolean ignoreTooMuchEnergy) {
        // The flag is ignored and nothing caps the store, so this always adds the energy and
        // returns true, whereas GregTech 5 refuses the add when the machine is full unless the
        // flag is set.
        increaseStoredEnergyUnits(energy);
        return true;
    }

    @Override
    public boolean decreaseStoredEnergyUnits(long energy, boolean ignoreTooLessEnergy) {
        if (mStoredEnergy < energy && !ignoreTooLessEnergy) return false;
        mStoredEnergy = Math.max(0, mStoredEnergy - energy);
        return true;
    }

    @Override
    public int func_70302_i_() {
        return mMetaTileEntity instanceof CommonMetaTileEntity common ? common.mInventory.length : 0;
    }

    @Override
    public ItemStack func_70301_a(int slot) {
        return mMetaTileEntity instanceof MetaTileEntity machine ? machine.func_70301_a(slot) : null;
    }

    /** The inventory over the machine's mInventory: any slot of it takes a stack up to 64. */
    @Override
    public void func_70299_a(int slot, ItemStack stack) {
        if (mMetaTileEntity instanceof CommonMetaTileEntity common && slot >= 0 && slot < common.mInventory.length) {
            common.mInventory[slot] = stack;
            func_70296_d();
        }
    }

    @Override
    public ItemStack func_70298_a(int slot, int count) {
        ItemStack stack = func_70301_a(slot);
        if (stack == null || count <= 0) return null;
        ItemStack taken = stack.func_77979_a(Math.min(count, stack.field_77994_a));
        func_70299_a(slot, stack.field_77994_a > 0 ? stack : null);
        return taken;
    }

    @Override
    public ItemStack func_70304_b(int slot) {
        return null;
    }

    @Override
    public String func_145825_b() {
        return mMetaTileEntity == null ? "" : mMetaTileEntity.getMetaName();
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return canAccessData();
    }

    @Override
    public void func_70295_k_() {}

    @Override
    public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int slot, ItemStack stack) {
        // Any stack fits any slot in range in this stub, whereas GregTech 5 asks the machine
        // whether the stack is valid for that slot.
        return slot >= 0 && slot < func_70302_i_();
    }
}
