package com.evrerio.gtnl.meminiterminal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

import org.junit.jupiter.api.Test;

import com.evrerio.gtnl.common.item.items.ItemMEMiniPortableTerminal;
import com.evrerio.gtnl.common.meminiterminal.MiniTerminalPinSettings;
import com.evrerio.gtnl.common.part.PartDenseEnergyCell;
import com.evrerio.gtnl.common.part.PartEnergyCell;
import com.evrerio.gtnl.common.part.PartEnergyCellBase;
import com.evrerio.gtnl.common.part.PartSuperDenseEnergyCell;
import com.evrerio.gtnl.common.part.PartUniversalExportBus;
import com.evrerio.gtnl.common.part.PartUniversalImportBus;
import com.evrerio.gtnl.common.part.PartUniversalStorageBus;
import com.evrerio.gtnl.common.part.universal.FluidHandlerInventory;
import com.evrerio.gtnl.loader.MiniTerminalLoader;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.parts.IPartItem;
import appeng.api.storage.data.IAEFluidStack;
import appeng.util.item.AEFluidStack;

import cpw.mods.fml.common.host.Host;

/** The ME mini terminal's and the universal parts' jobs (survey G6 §2), run in the stand-in host from the start. */
class MiniTerminalJobsTest {

    private static Host host;

    static synchronized Host host() {
        if (host == null || !host.isRunning()) host = Main.boot();
        return host;
    }

    private static Object part(GTNLItemList entry) {
        ItemStack is = entry.get(1);
        return ((IPartItem) is.func_77973_b()).createPartFromItemStack(is);
    }

    @Test
    void loaderRegistersTheTerminalAndThePartItems() {
        host();
        assertTrue(AEApi.instance().registries().wireless().isWirelessTerminal(new ItemStack(MiniTerminalLoader.miniTerminal)));
        assertInstanceOf(PartUniversalStorageBus.class, part(GTNLItemList.PartUniversalStorageBus));
        assertInstanceOf(PartUniversalImportBus.class, part(GTNLItemList.PartUniversalImportBus));
        assertInstanceOf(PartUniversalExportBus.class, part(GTNLItemList.PartUniversalExportBus));
        assertInstanceOf(PartEnergyCell.class, part(GTNLItemList.PartEnergyCell));
        assertInstanceOf(PartSuperDenseEnergyCell.class, part(GTNLItemList.PartSuperDenseEnergyCell));
    }

    @Test
    void energyCellsHoldTheirCapacities() {
        host();
        assertEquals(200_000.0, ((PartEnergyCellBase) part(GTNLItemList.PartEnergyCell)).getAEMaxPower());
        assertEquals(12_800_000.0, ((PartEnergyCellBase) part(GTNLItemList.PartSuperDenseEnergyCell)).getAEMaxPower());
        PartEnergyCellBase dense = (PartEnergyCellBase) part(GTNLItemList.PartDenseEnergyCell);
        assertInstanceOf(PartDenseEnergyCell.class, dense);
        assertEquals(1_600_000.0, dense.getAEMaxPower());
        // What does not fit comes back; a simulation stores nothing.
        assertEquals(400_000.0, dense.injectAEPower(2_000_000.0, Actionable.MODULATE));
        assertEquals(1_600_000.0, dense.getAECurrentPower());
        assertEquals(100.0, dense.extractAEPower(100.0, Actionable.SIMULATE));
        assertEquals(1_600_000.0, dense.getAECurrentPower());
    }

    @Test
    void terminalIdentityAndSlots() {
        Host h = host();
        EntityPlayerMP p = h.player();
        ItemStack a = new ItemStack(MiniTerminalLoader.miniTerminal);
        h.runOnServer(() -> {
            Arrays.fill(p.field_71071_by.field_70462_a, null);
            p.field_71071_by.field_70462_a[3] = a;
        });
        assertEquals(3, ItemMEMiniPortableTerminal.getTerminalSlots(p).getInt(0));
        assertNotNull(h.callOnServer(() -> ItemMEMiniPortableTerminal.ensureIdentity(a, p)));
        assertEquals(ItemMEMiniPortableTerminal.getTerminalId(a), h.callOnServer(() -> ItemMEMiniPortableTerminal.ensureIdentity(a, p)));
        ItemStack two = new ItemStack(MiniTerminalLoader.miniTerminal, 2);
        assertFalse(ItemMEMiniPortableTerminal.isMiniTerminal(two));
        h.runOnServer(() -> p.field_71071_by.field_70462_a[3] = null);
    }

    @Test
    void pinCountsAreLimited() {
        assertThrows(IllegalArgumentException.class, () -> new MiniTerminalPinSettings(145, 0));
        assertThrows(IllegalArgumentException.class, () -> new MiniTerminalPinSettings(0, -1));
        assertEquals(144, new MiniTerminalPinSettings(144, 144).craftingCount());
    }

    @Test
    void fluidHandlerReturnsWhatTheTankRefuses() {
        Fluid fluid = new Fluid("gtnl_test_water");
        IFluidHandler tank = new IFluidHandler() {
            public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
                return Math.min(400, resource.amount);
            }
            public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
                return null;
            }
            public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
                return null;
            }
            public FluidTankInfo[] getTankInfo(ForgeDirection from) {
                return new FluidTankInfo[0];
            }
        };
        FluidHandlerInventory inv = new FluidHandlerInventory(tank, null);
        IAEFluidStack left = inv.injectItems(AEFluidStack.create(new FluidStack(fluid, 1000)), Actionable.MODULATE, null);
        assertEquals(600, left.getStackSize());
        assertNull(inv.injectItems(null, Actionable.MODULATE, null));
    }
}
