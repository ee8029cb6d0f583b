// Stand-in for GregTech 5's MTEHatchInputBusME: only what this mod calls.
package gregtech.common.tileentities.machines;

import java.util.Arrays;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

import com.cleanroommc.modularui.factory.PosGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.utils.item.InvWrapper;
import com.cleanroommc.modularui.utils.item.ItemStackHandler;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;
import com.cleanroommc.modularui.widgets.slot.ModularSlot;
import com.cleanroommc.modularui.widgets.slot.PhantomItemSlot;

import appeng.api.config.Actionable;
import appeng.api.networking.IGridHost;
import appeng.api.networking.IGridNode;
import appeng.api.parts.IPartHost;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.util.DimensionalCoord;
import appeng.me.Grid;
import appeng.me.GridAccessException;
import appeng.me.helpers.AENetworkProxy;
import appeng.me.helpers.IGridProxyable;
import appeng.util.item.AEItemStack;

import gregtech.api.interfaces.ITexture;
import gregtech.api.interfaces.metatileentity.IMetaTileEntity;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.metatileentity.implementations.MTEHatchInputBus;

/**
 * An input bus on an ME network: each config slot names what its slot stocks. The advanced bus (auto-pull) keeps its
 * slots stocked by itself, once a second, with the network's items that match their config.
 */
public class MTEHatchInputBusME extends MTEHatchInputBus implements IGridProxyable {

    public static final int SLOT_COUNT = 16;
    protected final boolean autoPullAvailable;
    public final ItemStack[] mConfig = new ItemStack[SLOT_COUNT];
    private AENetworkProxy proxy;

    public MTEHatchInputBusME(int id, boolean autoPullAvailable, String name, String nameRegional) {
        super(id, name, nameRegional, autoPullAvailable ? 6 : 3);
        this.autoPullAvailable = autoPullAvailable;
    }

    public MTEHatchInputBusME(String name, boolean autoPullAvailable, int tier, String[] description,
        ITexture[][][] textures) {
        super(name, tier, SLOT_COUNT, description, textures);
        this.autoPullAvailable = autoPullAvailable;
    }

    public MTEHatchInputBusME(String name, int tier, String[] description, ITexture[][][] textures) {
        super(name, tier, 17, description, textures);
        this.autoPullAvailable = false;
    }

    @Override
    public IMetaTileEntity newMetaEntity(IGregTechTileEntity tileEntity) {
        // The copy always has auto-pull off and 17 slots, through the four-argument constructor;
        // GregTech's copy keeps the bus's auto-pull setting.
        return new MTEHatchInputBusME(mName, mTier, mDescriptionArray, mTextures);
    }

    @Override
    public AENetworkProxy getProxy() {
        if (proxy == null) proxy = new AENetworkProxy(this, "proxy", getStackForm(1), true);
        return proxy;
    }

    @Override
    public IGridNode getGridNode(ForgeDirection dir) {
        return getProxy().getNode();
    }

    @Override
    public DimensionalCoord getLocation() {
        IGregTechTileEntity base = getBaseMetaTileEntity();
        return new DimensionalCoord(base.getWorld(), base.getXCoord(), base.getYCoord(), base.getZCoord());
    }

    @Override
    public void gridChanged() {}

    @Override
    public void onRemoval() {
        getProxy().invalidate();
    }

    /** GregTech's ME bus screen: the 16 config slots (phantom), the 16 slots they stock, and the player's inventory. */
    @Override
    public ModularPanel buildUI(PosGuiData data, PanelSyncManager syncManager, UISettings uiSettings) {
        ModularPanel panel = new ModularPanel(mName).size(176, 179);
        ItemStackHandler config = new ItemStackHandler(Arrays.asList(mConfig));
        InvWrapper stocked = new InvWrapper((IInventory) getBaseMetaTileEntity());
        for (int i = 0; i < SLOT_COUNT; i++) {
            panel.child(new PhantomItemSlot().slot(new ModularSlot(config, i)).pos(7 + i % 4 * 18, 7 + i / 4 * 18));
        }
        for (int i = 0; i < SLOT_COUNT; i++) {
            panel.child(new ItemSlot().slot(new ModularSlot(stocked, i).accessibility(false, false))
                .pos(97 + i % 4 * 18, 7 + i / 4 * 18));
        }
        return panel.bindPlayerInventory(7);
    }

    /** Whether the network's stack may stock the slot of that config. */
    protected boolean matches(ItemStack config, IAEItemStack candidate) {
        return candidate.isSameType(config);
    }

    @Override
    public void onPostTick(IGregTechTileEntity base, long tick) {
        if (!base.isServerSide()) return;
        joinNeighbourGrid(getProxy(), base);
        // Only the auto-pull bus stocks here, and only with items its config names, moving them
        // into its slots. In GregTech both buses stock their configured items: the slots show the
        // network's stock, and items are taken from the network only as a recipe uses them.
        // GregTech's auto-pull also sets the config itself from the network's contents.
        if (!autoPullAvailable || tick % 20 != 0) return;
        try {
            IMEMonitor<IAEItemStack> network = getProxy().getStorage().getItemInventory();
            for (int i = 0; i < SLOT_COUNT && i < mInventory.length; i++) {
                ItemStack slot = mInventory[i], config = mConfig[i];
                if (slot != null && (config == null || !matches(config, AEItemStack.create(slot)))) {
                    network.injectItems(AEItemStack.create(slot), Actionable.MODULATE, null);
                    mInventory[i] = slot = null;
                }
                if (config == null) continue;
                IAEItemStack wanted = slot != null ? AEItemStack.create(slot) : null;
                if (wanted == null) {
                    for (IAEItemStack stored : network.getStorageList()) {
                        if (stored.getStackSize() > 0 && matches(config, stored)) {
                            wanted = stored.copy();
                            break;
                        }
                    }
                }
                if (wanted == null) continue;
                int room = wanted.getItemStack().func_77976_d() - (slot == null ? 0 : slot.field_77994_a);
                IAEItemStack got = room <= 0 ? null
                    : network.extractItems(wanted.copy().setStackSize(room), Actionable.MODULATE, null);
                if (got == null) continue;
                if (slot == null) mInventory[i] = got.getItemStack();
                else slot.field_77994_a += (int) got.getStackSize();
            }
        } catch (GridAccessException e) {
            // Not on a network: nothing to stock from.
        }
    }

    /** Joins the grid of a neighbouring grid host (a cable bus's part, an AE tile or another ME machine) once. */
    public static void joinNeighbourGrid(AENetworkProxy proxy, IGregTechTileEntity base) {
        if (proxy.getNode() != null) return;
        for (ForgeDirection side : ForgeDirection.VALID_DIRECTIONS) {
            TileEntity tile = base.getWorld().func_147438_o(base.getXCoord() + side.offsetX,
                base.getYCoord() + side.offsetY, base.getZCoord() + side.offsetZ);
            IGridNode node = null;
            if (tile instanceof IPartHost host) {
                for (ForgeDirection partSide : ForgeDirection.values()) {
                    if (host.getPart(partSide) instanceof IGridHost part && part.getGridNode(partSide) != null) {
                        node = part.getGridNode(partSide);
                    }
                }
            } else if (tile instanceof IGridHost host) node = host.getGridNode(side.getOpposite());
            else if (tile instanceof IGregTechTileEntity gt && gt.getMetaTileEntity() instanceof IGridHost host) {
                node = host.getGridNode(side.getOpposite());
            }
            if (node != null && node.getGrid() instanceof Grid grid) {
                proxy.onReady(grid, base.getWorld());
                return;
            }
        }
    }

    @Override
    public void saveNBTData(NBTTagCompound nbt) {
        NBTTagList config = new NBTTagList();
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (mConfig[i] == null) continue;
            NBTTagCompound slot = mConfig[i].func_77955_b(new NBTTagCompound());
            slot.func_74768_a("Slot", i);
            config.func_74742_a(slot);
        }
        nbt.func_74782_a("config", config);
    }

    @Override
    public void loadNBTData(NBTTagCompound nbt) {
        NBTTagList config = nbt.func_150295_c("config", 10);
        for (int i = 0; i < config.func_74745_c(); i++) {
            NBTTagCompound slot = config.func_150305_b(i);
            int index = slot.func_74762_e("Slot");
            if (index >= 0 && index < SLOT_COUNT) mConfig[index] = ItemStack.func_77949_a(slot);
        }
    }
}
