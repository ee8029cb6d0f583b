// Stand-in for AE2's ContainerUpgradeable: only what this mod calls.
package appeng.container.implementations;

import appeng.api.config.FuzzyMode;
import appeng.api.config.RedstoneMode;
import appeng.api.config.SchedulingMode;
import appeng.api.config.SecurityPermissions;
import appeng.api.config.Settings;
import appeng.api.implementations.IUpgradeableHost;
import appeng.api.util.IConfigManager;
import appeng.container.AEBaseContainer;
import appeng.container.slot.SlotRestrictedInput;
import appeng.container.sync.SyncCodecs;
import appeng.container.sync.handlers.ObjectSyncHandler;
import appeng.parts.automation.PartBaseExportBus;
import appeng.parts.automation.PartSharedItemBus;
import appeng.util.Platform;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;

public class ContainerUpgradeable extends AEBaseContainer {

    private final IUpgradeableHost upgradeable;
    public FuzzyMode fzMode = FuzzyMode.IGNORE_ALL;
    public SchedulingMode schedulingMode = SchedulingMode.DEFAULT;
    public RedstoneMode rsMode = RedstoneMode.IGNORE;
    private final ObjectSyncHandler<FuzzyMode> fzModeSync = this.syncRegistrar()
        .objectS2C("fzMode", SyncCodecs.enumValue(FuzzyMode.class), FuzzyMode.IGNORE_ALL);
    private final ObjectSyncHandler<SchedulingMode> schedulingModeSync = this.syncRegistrar()
        .objectS2C("schedulingMode", SyncCodecs.enumValue(SchedulingMode.class), SchedulingMode.DEFAULT);
    private final ObjectSyncHandler<RedstoneMode> rsModeSync = this.syncRegistrar()
        .objectS2C("rsMode", SyncCodecs.enumValue(RedstoneMode.class), RedstoneMode.IGNORE);

    public ContainerUpgradeable(InventoryPlayer ip, IUpgradeableHost te) {
        super(ip, te);
        this.upgradeable = te;
        this.fzModeSync.onClientChange((was, now) -> this.fzMode = now);
        this.schedulingModeSync.onClientChange((was, now) -> this.schedulingMode = now);
        this.rsModeSync.onClientChange((was, now) -> this.rsMode = now);
        this.setupConfig();
        this.bindPlayerInventory(ip, 0, this.getHeight() - 82);
    }

    public IUpgradeableHost getUpgradeable() {
        return this.upgradeable;
    }

    protected int getHeight() {
        return 184;
    }

    /**
     * Only the upgrade slots are added here; AE2's version also adds the filter config slots, some
     * of them shown only once capacity cards are installed.
     */
    protected void setupConfig() {
        IInventory upgrades = this.upgradeable.getInventoryByName("upgrades");
        for (int i = 0; i < this.availableUpgrades(); i++) {
            this.func_75146_a(new SlotRestrictedInput(
                SlotRestrictedInput.PlacableItemType.UPGRADES,
                upgrades,
                i,
                187,
                8 + 18 * i,
                this.getInventoryPlayer()).setNotDraggable());
        }
    }

    public int availableUpgrades() {
        return 4;
    }

    public SchedulingMode getSchedulingMode() {
        return this.schedulingMode;
    }

    public void func_75142_b() {
        this.verifyPermissions(SecurityPermissions.BUILD, false);
        if (Platform.isServer()) {
            IConfigManager cm = this.upgradeable.getConfigManager();
            this.fzMode = (FuzzyMode) cm.getSetting(Settings.FUZZY_MODE);
            if (this.upgradeable instanceof PartBaseExportBus) {
                this.schedulingMode = (SchedulingMode) cm.getSetting(Settings.SCHEDULING_MODE);
            }
            if (this.upgradeable instanceof PartSharedItemBus) {
                this.rsMode = (RedstoneMode) cm.getSetting(Settings.REDSTONE_CONTROLLED);
            }
        }
        this.standardDetectAndSendChanges();
    }

    // The modes read on the server go to the screen, whichever container read them.
    @Override
    protected void standardDetectAndSendChanges() {
        if (Platform.isServer()) {
            this.fzModeSync.set(this.fzMode);
            this.schedulingModeSync.set(this.schedulingMode);
            this.rsModeSync.set(this.rsMode);
        }
        super.standardDetectAndSendChanges();
    }
}
