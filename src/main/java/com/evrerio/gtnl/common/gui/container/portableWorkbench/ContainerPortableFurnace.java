/*
 * Runs a furnace from a held item. The constructor reads the three slots and the burn and cook
 * counters from the stack. Every sync pass on the server advances smelting, and on close
 * everything is written back, but only if the same stack is still held. The three furnace slots
 * are added first, so container indices 0 to 2 match the furnace inventory indices.
 */
package com.evrerio.gtnl.common.gui.container.portableWorkbench;

import com.evrerio.gtnl.common.item.items.PortableItem;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.tileentity.TileEntityFurnace;
import net.minecraft.world.World;

/**
 * A furnace carried as an item: input, fuel and output slots, the fire and the progress kept in the
 * held stack. It smelts like a furnace while it is open on the server, one item every 200 ticks.
 */
public class ContainerPortableFurnace extends Container {

    /**
     * These indices serve both as furnaceInventory indices and as container slot indices.
     */
    public static final int INPUT = 0;
    public static final int FUEL = 1;
    public static final int OUTPUT = 2;

    /**
     * The id that ties this container to its stack; validity and saving both check it.
     */
    private final String portableID;
    private final World world;
    public final IInventory furnaceInventory = new PortableInventory("container.furnace", 3, 64);
    /**
     * Burn ticks left on the current fuel, counted down once per smelt pass.
     */
    private int burnTime;
    /**
     * Progress toward the next item; it resets to 0 at 200 or whenever smelting stops.
     */
    private int cookTime;

    public ContainerPortableFurnace(InventoryPlayer playerInventory, World world, ItemStack portableItemStack) {
        this.world = world;
        this.portableID = PortableItem.ensurePortableID(portableItemStack);
        PortableItem.PortableType.FURNACE.loadInventory(portableItemStack, furnaceInventory);
        // With no stack, both counters stay at 0. A missing key also reads as 0.
        if (portableItemStack != null) {
            this.burnTime = portableItemStack.func_77978_p().func_74762_e("BurnTime");
            this.cookTime = portableItemStack.func_77978_p().func_74762_e("CookTime");
        }
        func_75146_a(new Slot(furnaceInventory, INPUT, 56, 17));
        func_75146_a(new Slot(furnaceInventory, FUEL, 56, 53));
        func_75146_a(new Slot(furnaceInventory, OUTPUT, 116, 35) {

            // The output slot refuses every placed item, so items can only be taken out of it.
            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }
        });
        // Main inventory slots 9 to 35 become container slots 3 to 29.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // Hotbar slots 0 to 8 become container slots 30 to 38.
        for (int col = 0; col < 9; col++) func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) return null;
        ItemStack stack = slot.func_75211_c();
        ItemStack copy = stack.func_77946_l();
        // A furnace slot moves its stack into the player slots, searching from the end. A player
        // slot moves only into INPUT, so shift-clicking never fills FUEL.
        boolean moved = index < 3 ? func_75135_a(stack, 3, field_75151_b.size(), true)
            : func_75135_a(stack, INPUT, INPUT + 1, false);
        if (!moved) return null;
        // An emptied stack clears its slot; otherwise the slot is marked changed.
        if (stack.field_77994_a == 0) slot.func_75215_d(null);
        else slot.func_75218_e();
        return copy;
    }

    @Override
    public void func_75142_b() {
        // Smelting happens only on the server, before super sends the changes to clients.
        if (!world.field_72995_K) smelt();
        super.func_75142_b();
    }

    private void smelt() {
        // The burn count goes down before any refuel check, so the last tick of a fuel item still
        // counts.
        if (burnTime > 0) burnTime--;
        boolean canSmelt = canSmelt();
        // New fuel is used only once the fire is out and something can be smelted, so no fuel is
        // wasted on an empty input.
        if (burnTime == 0 && canSmelt) {
            ItemStack fuel = furnaceInventory.func_70301_a(FUEL);
            burnTime = TileEntityFurnace.func_145952_a(fuel);
            // Non-fuel gives 0 burn time and is not consumed. A used-up fuel stack is replaced by
            // its container item, which may be null.
            if (burnTime > 0 && --fuel.field_77994_a == 0) {
                furnaceInventory.func_70299_a(FUEL, fuel.func_77973_b().getContainerItem(fuel));
            }
        }
        if (burnTime > 0 && canSmelt) {
            // Coal burns 1600 ticks, which is enough for 8 items at 200 each.
            if (++cookTime == 200) {
                cookTime = 0;
                smeltItem();
            }
        } else {
            cookTime = 0;
        }
    }

    /**
     * Smelting can happen when the input has a recipe and the output is empty, or holds the same
     * item with room left: 63 + 1 <= 64 passes, 64 + 1 fails.
     */
    private boolean canSmelt() {
        ItemStack result = FurnaceRecipes.func_77602_a()
            .func_151395_a(furnaceInventory.func_70301_a(INPUT));
        if (result == null) return false;
        ItemStack output = furnaceInventory.func_70301_a(OUTPUT);
        return output == null || output.func_77969_a(result)
            && output.field_77994_a + result.field_77994_a <= output.func_77976_d();
    }

    private void smeltItem() {
        ItemStack input = furnaceInventory.func_70301_a(INPUT);
        ItemStack result = FurnaceRecipes.func_77602_a()
            .func_151395_a(input);
        ItemStack output = furnaceInventory.func_70301_a(OUTPUT);
        // The result is copied so the recipe's own stack is never put into the slot.
        if (output == null) furnaceInventory.func_70299_a(OUTPUT, result.func_77946_l());
        else output.field_77994_a += result.field_77994_a;
        // Each smelt takes one input item.
        furnaceInventory.func_70298_a(INPUT, 1);
    }

    @Override
    public ItemStack slotClick(int slotId, int button, int mode, EntityPlayer player) {
        // The held furnace stays in its hotbar slot while it is open.
        if (ContainerPortableStorage.touchesHeldSlot(this, slotId, button, mode, player)) return null;
        return super.slotClick(slotId, button, mode, player);
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // The container stays open only while the held stack carries this id.
        return PortableItem.matchesPortableID(player.func_70694_bm(), portableID);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        // The normal close handling runs first, and then the server saves the slots and counters
        // into the held stack.
        super.func_75134_a(player);
        ItemStack held = player.func_70694_bm();
        if (!world.field_72995_K && PortableItem.matchesPortableID(held, portableID)) {
            PortableItem.PortableType.FURNACE.saveInventory(held, furnaceInventory);
            held.func_77978_p().func_74768_a("BurnTime", burnTime);
            held.func_77978_p().func_74768_a("CookTime", cookTime);
        }
    }
}
