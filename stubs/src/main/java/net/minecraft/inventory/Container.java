// Stand-in for Minecraft 1.7.10's Container: only what this mod calls.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container {

    public List<ItemStack> field_75153_a = new ArrayList<>();
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;
    protected List<ICrafting> field_75149_d = new ArrayList<>();
    private final Set<EntityPlayer> field_75148_f = new HashSet<>();
    private short field_75150_e;

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        field_75153_a.add(null);
        return slot;
    }

    /** The id of the next click transaction; each call moves it on by one. */
    public short getNextTransactionID(InventoryPlayer inventory) {
        ++field_75150_e;
        return field_75150_e;
    }

    public void func_75132_a(ICrafting crafter) {
        if (field_75149_d.contains(crafter)) throw new IllegalArgumentException("Listener already listening");
        field_75149_d.add(crafter);
        crafter.func_71110_a(this, func_75138_a());
        func_75142_b();
    }

    public List<ItemStack> func_75138_a() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : field_75151_b) stacks.add(slot.func_75211_c());
        return stacks;
    }

    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack current = field_75151_b.get(i).func_75211_c();
            ItemStack known = field_75153_a.get(i);
            if (!ItemStack.func_77989_b(known, current)) {
                known = current == null ? null : current.func_77946_l();
                field_75153_a.set(i, known);
                for (ICrafting crafter : field_75149_d) crafter.func_71111_a(this, i, known);
            }
        }
    }

    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean backwards) {
        boolean merged = false;
        int i = backwards ? end - 1 : start;
        if (stack.func_77985_e()) {
            while (stack.field_77994_a > 0 && (backwards ? i >= start : i < end)) {
                Slot slot = field_75151_b.get(i);
                ItemStack existing = slot.func_75211_c();
                if (existing != null && existing.func_77973_b() == stack.func_77973_b()
                    && (!stack.func_77981_g() || stack.func_77960_j() == existing.func_77960_j())
                    && ItemStack.func_77970_a(stack, existing)) {
                    int total = existing.field_77994_a + stack.field_77994_a;
                    if (total <= stack.func_77976_d()) {
                        stack.field_77994_a = 0;
                        existing.field_77994_a = total;
                        slot.func_75218_e();
                        merged = true;
                    } else if (existing.field_77994_a < stack.func_77976_d()) {
                        stack.field_77994_a -= stack.func_77976_d() - existing.field_77994_a;
                        existing.field_77994_a = stack.func_77976_d();
                        slot.func_75218_e();
                        merged = true;
                    }
                }
                i += backwards ? -1 : 1;
            }
        }
        if (stack.field_77994_a > 0) {
            i = backwards ? end - 1 : start;
            while (backwards ? i >= start : i < end) {
                Slot slot = field_75151_b.get(i);
                if (slot.func_75211_c() == null) {
                    slot.func_75215_d(stack.func_77946_l());
                    slot.func_75218_e();
                    stack.field_77994_a = 0;
                    merged = true;
                    break;
                }
                i += backwards ? -1 : 1;
            }
        }
        return merged;
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = field_75151_b.get(index);
        return slot != null ? slot.func_75211_c() : null;
    }

    /**
     * Only click modes 0 to 2 act here and any other mode returns null; Minecraft also handles
     * creative copying (3), dropping from a slot (4), dragging (5) and double-click gathering (6).
     */
    public ItemStack slotClick(int slotId, int button, int mode, EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack result = null;
        if (mode == 0 && (button == 0 || button == 1)) {
            ItemStack cursor = inventory.func_70445_o();
            if (slotId == -999) {
                if (cursor != null) {
                    if (button == 0) {
                        player.func_71019_a(cursor, true);
                        inventory.func_70437_b(null);
                    } else {
                        player.func_71019_a(cursor.func_77979_a(1), true);
                        if (cursor.field_77994_a == 0) inventory.func_70437_b(null);
                    }
                }
                return null;
            }
            if (slotId < 0) return null;
            Slot slot = field_75151_b.get(slotId);
            ItemStack held = slot.func_75211_c();
            if (held != null) result = held.func_77946_l();
            if (held == null) {
                if (cursor != null && slot.func_75214_a(cursor)) {
                    int amount = Math.min(button == 0 ? cursor.field_77994_a : 1, slot.func_75219_a());
                    slot.func_75215_d(cursor.func_77979_a(amount));
                    if (cursor.field_77994_a == 0) inventory.func_70437_b(null);
                }
            } else if (slot.func_82869_a(player)) {
                if (cursor == null) {
                    int amount = button == 0 ? held.field_77994_a : (held.field_77994_a + 1) / 2;
                    ItemStack taken = slot.func_75209_a(amount);
                    inventory.func_70437_b(taken);
                    if (held.field_77994_a == 0) slot.func_75215_d(null);
                    slot.func_82870_a(player, inventory.func_70445_o());
                } else if (slot.func_75214_a(cursor)) {
                    if (held.func_77973_b() == cursor.func_77973_b() && held.func_77960_j() == cursor.func_77960_j()
                        && ItemStack.func_77970_a(held, cursor)) {
                        int amount = button == 0 ? cursor.field_77994_a : 1;
                        amount = Math.min(amount, Math.min(slot.func_75219_a(), cursor.func_77976_d()) - held.field_77994_a);
                        if (amount > 0) {
                            cursor.func_77979_a(amount);
                            if (cursor.field_77994_a == 0) inventory.func_70437_b(null);
                            held.field_77994_a += amount;
                        }
                    } else if (cursor.field_77994_a <= slot.func_75219_a()) {
                        slot.func_75215_d(cursor);
                        inventory.func_70437_b(held);
                    }
                }
            }
            slot.func_75218_e();
        } else if (mode == 1 && (button == 0 || button == 1) && slotId >= 0) {
            Slot slot = field_75151_b.get(slotId);
            if (slot != null && slot.func_82869_a(player)) {
                // Called once; Minecraft repeats the shift-click while the slot still holds the
                // same item, so a transfer that moves only part of a stack carries on.
                ItemStack moved = func_82846_b(player, slotId);
                if (moved != null) result = moved.func_77946_l();
            }
        } else if (mode == 2 && button >= 0 && button < 9 && slotId >= 0) {
            Slot slot = field_75151_b.get(slotId);
            // A plain swap that is refused when the slot rejects the hotbar stack; Minecraft
            // instead moves that hotbar stack to an empty inventory place and still swaps.
            if (slot.func_82869_a(player)) {
                ItemStack hotbar = inventory.func_70301_a(button);
                ItemStack held = slot.func_75211_c();
                if (hotbar == null || slot.func_75214_a(hotbar)) {
                    inventory.func_70299_a(button, held);
                    slot.func_75215_d(hotbar);
                    if (held != null) slot.func_82870_a(player, held);
                }
            }
        }
        return result;
    }

    /** A button of the window (the enchanting screen's rows) pressed by the player; nothing by default. */
    public boolean func_75140_a(EntityPlayer player, int id) {
        return false;
    }

    /** A window property the server sent (ICrafting's progress bar), on the client's copy. */
    public void func_75137_b(int id, int value) {}

    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        if (inventory.func_70445_o() != null) {
            player.func_71019_a(inventory.func_70445_o(), false);
            inventory.func_70437_b(null);
        }
    }

    public void func_75130_a(IInventory inventory) {
        func_75142_b();
    }

    public Slot getSlotFromInventory(IInventory inventory, int index) {
        for (Slot slot : field_75151_b) {
            if (slot.func_75217_a(inventory, index)) return slot;
        }
        return null;
    }

    public boolean isPlayerNotUsingContainer(EntityPlayer player) {
        return !field_75148_f.contains(player);
    }

    public void func_75128_a(EntityPlayer player, boolean present) {
        if (present) field_75148_f.remove(player); else field_75148_f.add(player);
    }

    public abstract boolean func_75145_c(EntityPlayer player);
}
