// Stand-in for ModularUI 2's ItemSlot: only what this mod calls.
package com.cleanroommc.modularui.widgets.slot;

import com.cleanroommc.modularui.api.widget.Interactable;
import com.cleanroommc.modularui.core.mixins.early.minecraft.GuiScreenAccessor;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.viewport.ModularGuiContext;
import com.cleanroommc.modularui.theme.WidgetThemeEntry;
import com.cleanroommc.modularui.widget.Widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

import org.joml.Vector3f;

public class ItemSlot extends Widget<ItemSlot> implements Interactable {

    private ModularSlot slot;
    private int playerIndex = -1;

    /** Hovered with nothing on the mouse, the slot shows its stack's tooltip. */
    public ItemSlot() {
        size(18, 18);
        tooltipAutoUpdate(true);
        tooltipBuilder(tooltip -> {
            ItemStack stack = getSlot() == null ? null : getSlot().func_75211_c();
            EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
            if (stack != null && player != null && player.field_71071_by.func_70445_o() == null) tooltip.addFromItem(stack);
        });
    }

    /** The slot's stack, with its size and bar, through the screens' item renderer a pixel in from the widget's corner. */
    @Override
    public void draw(ModularGuiContext context, WidgetThemeEntry<?> widgetTheme) {
        ItemStack stack = getSlot() == null ? null : getSlot().func_75211_c();
        if (stack == null) return;
        Vector3f at = ModularGuiContext.onScreen(1, 1);
        Minecraft minecraft = Minecraft.func_71410_x();
        RenderItem render = GuiScreenAccessor.getItemRender();
        render.func_82406_b(minecraft.field_71466_p, minecraft.func_110434_K(), stack, Math.round(at.x), Math.round(at.y));
        render.func_77021_b(minecraft.field_71466_p, minecraft.func_110434_K(), stack, Math.round(at.x), Math.round(at.y));
    }

    public ItemSlot slot(ModularSlot slot) {
        this.slot = slot;
        return this;
    }

    /** Shows the player inventory slot that the gui's sync manager binds at this index. */
    public ItemSlot playerSlot(int index) {
        this.playerIndex = index;
        return this;
    }

    public ModularSlot getSlot() {
        ModularPanel panel = slot == null && playerIndex >= 0 ? getPanel() : null;
        if (panel != null && panel.getSyncManager() != null) slot = panel.getSyncManager().getPlayerSlot(playerIndex);
        return slot;
    }

    /** A click on the slot is a window click on its container slot (shift held: a shift-click). */
    @Override
    public Result onMousePressed(int mouseButton) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ModularSlot target = getSlot();
        if (target == null || minecraft.field_71442_b == null || minecraft.field_71439_g == null) return Result.IGNORE;
        Container container = minecraft.field_71439_g.field_71070_bA;
        int id = target.field_75222_d;
        if (id >= container.field_75151_b.size() || container.field_75151_b.get(id) != target) return Result.IGNORE;
        minecraft.field_71442_b.func_78753_a(container.field_75152_c, id, mouseButton,
            Interactable.hasShiftDown() ? 1 : 0, minecraft.field_71439_g);
        return Result.SUCCESS;
    }
}
