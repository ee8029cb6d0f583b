// Stand-in for AE2's PinsHolder: only what this mod calls.
package appeng.items.contents;

import appeng.api.config.PinsRows;
import appeng.api.storage.data.IAEStack;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class PinsHolder {

    private final ItemStack stack;

    public PinsHolder(ItemStack stack) {
        this.stack = stack;
    }

    public NBTTagCompound getPinsInv(EntityPlayer player) {
        NBTTagCompound tag = this.stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            this.stack.func_77982_d(tag);
        }
        if (!tag.func_150297_b("pins", 9)) {
            tag.func_74782_a("pins", new NBTTagList());
        }
        NBTTagList players = tag.func_150295_c("pins", 10);
        String playerId = player.getPersistentID().toString();
        for (int index = 0; index < players.func_74745_c(); index++) {
            NBTTagCompound entry = players.func_150305_b(index);
            if (playerId.equals(entry.func_74779_i("playerId"))) {
                return entry;
            }
        }
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74778_a("playerId", playerId);
        players.func_74742_a(entry);
        return entry;
    }

    public PinsRows getCraftingPinsRows(EntityPlayer player) {
        return PinsRows.values()[this.getPinsInv(player).func_74762_e("craftingRows")];
    }

    public PinsRows getPlayerPinsRows(EntityPlayer player) {
        return PinsRows.values()[this.getPinsInv(player).func_74762_e("playerRows")];
    }

    public void setPinsRows(EntityPlayer player, PinsRows craftingRows, PinsRows playerRows) {
        NBTTagCompound entry = this.getPinsInv(player);
        entry.func_74768_a("craftingRows", craftingRows.ordinal());
        entry.func_74768_a("playerRows", playerRows.ordinal());
    }

    /** What a player starts crafting is pinned in the first free crafting pin (0 to 143), unless one holds it. */
    public void addCraftingPin(EntityPlayer player, IAEStack<?> output) {
        NBTTagCompound entry = this.getPinsInv(player);
        NBTTagList stacks = entry.func_150295_c("stacks", 10);
        boolean[] taken = new boolean[144];
        for (int i = 0; i < stacks.func_74745_c(); i++) {
            int slot = stacks.func_150305_b(i).func_74762_e("Slot");
            if (slot >= taken.length) continue;
            if (IAEStack.fromNBTGeneric(stacks.func_150305_b(i)).isSameType(output)) return;
            taken[slot] = true;
        }
        for (int slot = 0; slot < taken.length; slot++) {
            if (taken[slot]) continue;
            NBTTagCompound pin = output.copy().reset().toNBTGeneric();
            pin.func_74768_a("Slot", slot);
            stacks.func_74742_a(pin);
            entry.func_74782_a("stacks", stacks);
            return;
        }
    }
}
