// Stand-in for AE2's ContainerDrive: the drive's screen with the player's inventory.
package appeng.container.implementations;

import appeng.container.AEBaseContainer;
import appeng.tile.storage.TileDrive;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerDrive extends AEBaseContainer {

    public ContainerDrive(InventoryPlayer ip, TileDrive drive) {
        super(ip, drive);
        this.bindPlayerInventory(ip, 0, 199 - 82);
    }
}
