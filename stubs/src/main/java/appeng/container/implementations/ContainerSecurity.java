// Stand-in for AE2's ContainerSecurity: the security station's screen; the server binds a wireless terminal put in its
// link slot to the station and moves it to the slot below, and drops what the two slots hold when it closes.
package appeng.container.implementations;

import appeng.api.AEApi;
import appeng.api.features.IWirelessTermHandler;
import appeng.container.AEBaseContainer;
import appeng.container.slot.AppEngSlot;
import appeng.tile.misc.TileSecurity;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

public class ContainerSecurity extends AEBaseContainer {

    private final TileSecurity securityBox;
    private final Slot wirelessIn;
    private final Slot wirelessOut;

    public ContainerSecurity(InventoryPlayer ip, TileSecurity securityBox) {
        super(ip, securityBox);
        this.securityBox = securityBox;
        IInventory wirelessEncoder = new InventoryBasic("wirelessEncoder", false, 2) {

            @Override
            public void func_70296_d() {
                func_75130_a(this);
            }
        };
        // Only the two wireless slots and the player's inventory are added here, while AE2's
        // security station also has a biometric card slot and permission settings.
        this.wirelessIn = this.func_75146_a(new AppEngSlot(wirelessEncoder, 0, 212, 10) {

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return AEApi.instance().registries().wireless().isWirelessTerminal(stack);
            }
        });
        this.wirelessOut = this.func_75146_a(new AppEngSlot(wirelessEncoder, 1, 212, 68) {

            @Override
            public boolean func_75214_a(ItemStack stack) {
                return false;
            }
        });
        this.bindPlayerInventory(ip, 0, 166 - 82);
    }

    @Override
    public void func_75130_a(IInventory inventory) {
        ItemStack term = wirelessIn.func_75211_c();
        IWirelessTermHandler handler = AEApi.instance().registries().wireless().getWirelessTerminalHandler(term);
        if (handler != null && !wirelessOut.func_75216_d() && Platform.isServer()) {
            term = term.func_77946_l();
            handler.setEncryptionKey(term, String.valueOf(securityBox.getLocatableSerial()), "");
            wirelessIn.func_75215_d(null);
            wirelessOut.func_75215_d(term);
        }
        super.func_75130_a(inventory);
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        if (Platform.isClient()) return;
        if (wirelessIn.func_75216_d()) player.func_71019_a(wirelessIn.func_75211_c(), false);
        if (wirelessOut.func_75216_d()) player.func_71019_a(wirelessOut.func_75211_c(), false);
    }
}
