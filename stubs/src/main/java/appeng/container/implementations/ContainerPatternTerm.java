// Stand-in for AE2's ContainerPatternTerm: only what this mod calls.
package appeng.container.implementations;

import appeng.api.storage.ITerminalHost;
import appeng.container.slot.SlotRestrictedInput;
import appeng.tile.inventory.AppEngInternalInventory;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ContainerPatternTerm extends ContainerMEMonitorable {

    private final AppEngInternalInventory pattern = new AppEngInternalInventory(2);
    private final SlotRestrictedInput patternSlotOUT;

    public ContainerPatternTerm(InventoryPlayer ip, ITerminalHost monitorable) {
        super(ip, monitorable, true);
        this.patternSlotOUT = new SlotRestrictedInput(
            SlotRestrictedInput.PlacableItemType.ENCODED_PATTERN,
            this.pattern,
            1,
            147,
            -81,
            ip);
        this.func_75146_a(this.patternSlotOUT);
    }

    public void encode() {
        ItemStack output = this.pattern.func_70301_a(1);
        ItemStack blank = this.pattern.func_70301_a(0);
        if (output != null || blank == null || blank.field_77994_a <= 0) {
            return;
        }
        ItemStack encoded = blank.func_77946_l();
        encoded.field_77994_a = 1;
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("in", new NBTTagList());
        tag.func_74782_a("out", new NBTTagList());
        encoded.func_77982_d(tag);
        this.pattern.func_70298_a(0, 1);
        this.pattern.func_70299_a(1, encoded);
    }
}
