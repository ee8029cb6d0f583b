// Stand-in for AE2's ContainerPatternTerm: the pattern terminal's crafting grid, its blank and encoded pattern slots
// and the player's inventory; encode writes the grid and the crafting result into a pattern (crafting mode only), one
// that takes substitutes while the terminal's substitutions setting (synced to the screen) is on.
package appeng.container.implementations;

import appeng.api.AEApi;
import appeng.api.parts.IPatternTerminal;
import appeng.api.storage.ITerminalHost;
import appeng.container.slot.SlotFakeCraftingMatrix;
import appeng.container.slot.SlotRestrictedInput;
import appeng.container.sync.SyncCodecs;
import appeng.container.sync.handlers.ObjectSyncHandler;
import appeng.util.Platform;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class ContainerPatternTerm extends ContainerMEMonitorable {

    private final IPatternTerminal terminal;
    private final IInventory crafting;
    private final SlotFakeCraftingMatrix[] craftingSlots = new SlotFakeCraftingMatrix[9];
    private final SlotRestrictedInput patternSlotIN;
    private final SlotRestrictedInput patternSlotOUT;
    private final ObjectSyncHandler<Boolean> substituteSync = this.syncRegistrar()
        .objectS2C("substitute", SyncCodecs.booleanValue(), false);
    public boolean substitute = false;

    public ContainerPatternTerm(InventoryPlayer ip, ITerminalHost monitorable) {
        super(ip, monitorable, false);
        this.terminal = (IPatternTerminal) monitorable;
        this.substituteSync.onClientChange((was, now) -> this.substitute = now);
        IInventory patternInv = terminal.getInventoryByName("pattern");
        this.crafting = terminal.getInventoryByName("crafting");
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                this.craftingSlots[x + y * 3] = new SlotFakeCraftingMatrix(this.crafting, x + y * 3, 18 + x * 18, -76 + y * 18);
                this.func_75146_a(this.craftingSlots[x + y * 3]);
            }
        }
        this.patternSlotIN = new SlotRestrictedInput(SlotRestrictedInput.PlacableItemType.BLANK_PATTERN, patternInv, 0,
            147, -72 - 9, ip);
        this.func_75146_a(this.patternSlotIN);
        this.patternSlotOUT = new SlotRestrictedInput(SlotRestrictedInput.PlacableItemType.ENCODED_PATTERN, patternInv, 1,
            147, -72 + 34, ip);
        this.func_75146_a(this.patternSlotOUT);
        this.bindPlayerInventory(ip, 0, 0);
    }

    // The terminal's substitutions setting goes to the screen.
    @Override
    public void func_75142_b() {
        if (Platform.isServer()) {
            this.substitute = this.terminal.isSubstitution();
            this.substituteSync.set(this.substitute);
        }
        super.func_75142_b();
    }

    public boolean isSubstitute() {
        return this.substitute;
    }

    public void setSubstitute(boolean substitute) {
        this.terminal.setSubstitution(substitute);
    }

    // The grid's stacks as one of each, as the terminal keeps them in crafting mode.
    private ItemStack[] getInputs() {
        ItemStack[] input = new ItemStack[9];
        boolean hasValue = false;
        for (int x = 0; x < this.craftingSlots.length; x++) {
            ItemStack is = this.craftingSlots[x].func_75211_c();
            if (is != null) is.field_77994_a = 1;
            input[x] = is;
            hasValue |= is != null;
        }
        return hasValue ? input : null;
    }

    // What the game's recipes make of the grid.
    public ItemStack getAndUpdateOutput() {
        InventoryCrafting ic = new InventoryCrafting(this, 3, 3);
        for (int x = 0; x < ic.func_70302_i_(); x++) ic.func_70299_a(x, this.crafting.func_70301_a(x));
        return CraftingManager.func_77594_a().func_82787_a(ic, this.getInventoryPlayer().field_70458_d.field_70170_p);
    }

    // Encodes into the pattern in the output slot, or else into a new one made of a blank from the input slot.
    public void encode() {
        ItemStack output = this.patternSlotOUT.func_75211_c();
        ItemStack[] in = this.getInputs();
        ItemStack out = in == null ? null : this.getAndUpdateOutput();
        if (out == null || out.field_77994_a <= 0) return;
        if (output == null) {
            ItemStack blank = this.patternSlotIN.func_75211_c();
            if (blank == null) return;
            blank.field_77994_a--;
            if (blank.field_77994_a == 0) this.patternSlotIN.func_75215_d(null);
            output = AEApi.instance().definitions().items().encodedPattern().maybeStack(1).get();
            this.patternSlotOUT.func_75215_d(output);
        }
        NBTTagCompound encodedValue = new NBTTagCompound();
        NBTTagList tagIn = new NBTTagList();
        for (ItemStack i : in) tagIn.func_74742_a(i == null ? new NBTTagCompound() : i.func_77955_b(new NBTTagCompound()));
        NBTTagList tagOut = new NBTTagList();
        tagOut.func_74742_a(out.func_77955_b(new NBTTagCompound()));
        encodedValue.func_74782_a("in", tagIn);
        encodedValue.func_74782_a("out", tagOut);
        encodedValue.func_74757_a("crafting", true);
        encodedValue.func_74757_a("substitute", this.isSubstitute());
        output.func_77982_d(encodedValue);
    }
}
