/*
 * Client screen for the fluid side of the super dual interface, opened on the block or the part
 * through either constructor. It keeps a map from slot index to the fluid shown, written by update
 * and read by getFluid, so a slot with no entry reads as empty. Its one tab flags a screen switch
 * and sends SwitchSuperDualInterfaceGuiPacket naming the item view.
 */
package com.evrerio.gtnl.client.gui;

import appeng.api.storage.data.IAEFluidStack;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiTabButton;

import com.evrerio.gtnl.ScienceNotLeisure;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntitySuperDualInterface;
import com.evrerio.gtnl.common.gui.container.ContainerSuperDualInterfaceFluid;
import com.evrerio.gtnl.common.packet.SwitchSuperDualInterfaceGuiPacket;
import com.evrerio.gtnl.common.part.PartSuperDualInterface;
import com.evrerio.gtnl.utils.enums.GuiType;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.StatCollector;

/**
 * The fluid view of the super dual interface. Its fluid slots are filled by
 * SuperDualInterfaceFluidSyncPacket; its tab switches back to the item view.
 */
public class GuiSuperDualInterfaceFluid extends AEBaseGui {

    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "sciencenotleisure",
        "textures/gui/super_dual_interface_fluid.png");

    /**
     * Holds only slots that have a fluid; an emptied slot is removed rather than stored as null.
     */
    private final Int2ObjectMap<IAEFluidStack> fluids = new Int2ObjectOpenHashMap<>();
    private GuiTabButton switchToItems;

    public GuiSuperDualInterfaceFluid(InventoryPlayer ip, TileEntitySuperDualInterface te) {
        super(new ContainerSuperDualInterfaceFluid(ip, te));
        // 231 pixels high, 20 more than the item view's 211.
        this.field_147000_g = 231;
    }

    public GuiSuperDualInterfaceFluid(InventoryPlayer ip, PartSuperDualInterface te) {
        super(new ContainerSuperDualInterfaceFluid(ip, te));
        this.field_147000_g = 231;
    }

    /** A null stack empties the slot. */
    public void update(int index, IAEFluidStack stack) {
        // update(3, null) removes index 3, so getFluid(3) returns null just as for a slot never
        // filled.
        if (stack == null) this.fluids.remove(index);
        else this.fluids.put(index, stack);
    }

    /**
     * Null for any index with no entry.
     */
    public IAEFluidStack getFluid(int index) {
        return this.fluids.get(index);
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Placed at 154, where the item view has its fluid tab, so the tab keeps its place across
        // the switch.
        this.switchToItems = new GuiTabButton(
            this.field_147003_i + 154,
            this.field_147009_r,
            StatCollector.func_74838_a("gui.gtnl.super_dual_interface.items"));
        this.field_146292_n.add(this.switchToItems);
    }

    @Override
    protected void func_146284_a(GuiButton btn) {
        // This view has no priority tab, so the switch tab is the only button handled.
        if (btn == this.switchToItems) {
            AEBaseGui.setSwitchingGuis(true);
            ScienceNotLeisure.network.sendToServer(new SwitchSuperDualInterfaceGuiPacket(GuiType.SuperDualInterfaceGUI));
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146289_q
            .func_78276_b(StatCollector.func_74838_a("gui.gtnl.super_dual_interface.fluid"), 8, 6, 0x404040);
    }

    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.field_146297_k.func_110434_K()
            .func_110577_a(TEXTURE);
        this.func_73729_b(offsetX, offsetY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
