// Stand-in for AE2's GuiUpgradeable: only what this mod calls.
package appeng.client.gui.implementations;

import appeng.api.config.FuzzyMode;
import appeng.api.config.RedstoneMode;
import appeng.api.config.Settings;
import appeng.api.config.Upgrades;
import appeng.api.implementations.IUpgradeableHost;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiImgButton;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.container.implementations.ContainerUpgradeable;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketConfigButton;

import net.minecraft.client.gui.GuiButton;

import org.lwjgl.input.Mouse;

public class GuiUpgradeable extends AEBaseGui {

    protected final ContainerUpgradeable cvb;
    protected final IUpgradeableHost bc;
    protected GuiImgButton redstoneMode;
    protected GuiImgButton fuzzyMode;
    protected GuiTabButton oreFilter;

    public GuiUpgradeable(ContainerUpgradeable container) {
        super(container);
        this.cvb = container;
        this.bc = container.getUpgradeable();
        this.field_146999_f = 211;
        this.field_147000_g = 184;
    }

    public void func_73866_w_() {
        super.func_73866_w_();
        this.addButtons();
    }

    protected void addButtons() {
        this.redstoneMode = new GuiImgButton(this.field_147003_i - 18, this.field_147009_r + 8, Settings.REDSTONE_CONTROLLED,
            RedstoneMode.IGNORE);
        this.field_146292_n.add(this.redstoneMode);
        this.fuzzyMode = new GuiImgButton(this.field_147003_i - 18, this.field_147009_r + 28, Settings.FUZZY_MODE,
            FuzzyMode.IGNORE_ALL);
        this.oreFilter = new GuiTabButton(this.field_147003_i + 154, this.field_147009_r, "");
        this.field_146292_n.add(this.fuzzyMode);
        this.field_146292_n.add(this.oreFilter);
    }

    protected void handleButtonVisibility() {
        if (this.redstoneMode != null) {
            this.redstoneMode.setVisibility(this.bc.getInstalledUpgrades(Upgrades.REDSTONE) > 0);
        }
        if (this.fuzzyMode != null) {
            this.fuzzyMode.setVisibility(this.bc.getInstalledUpgrades(Upgrades.FUZZY) > 0);
        }
        if (this.oreFilter != null) {
            this.oreFilter.field_146125_m = this.bc.getInstalledUpgrades(Upgrades.ORE_FILTER) > 0;
        }
    }

    // A setting button asks the server to turn its setting, back when the right button pressed it.
    protected void func_146284_a(GuiButton btn) {
        // This stub ignores clicks on the ore filter tab and never calls the superclass. AE2's
        // screen opens the ore filter screen from that tab.
        if (btn == this.fuzzyMode || btn == this.redstoneMode) {
            NetworkHandler.instance.sendToServer(new PacketConfigButton(((GuiImgButton) btn).getSetting(), Mouse.isButtonDown(1)));
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        if (this.redstoneMode != null) {
            this.redstoneMode.set(this.cvb.rsMode);
        }
        if (this.fuzzyMode != null) {
            this.fuzzyMode.set(this.cvb.fzMode);
        }
    }

    /**
     * In this stub this only updates which buttons are visible. AE2's screen also binds the
     * texture that getBackground names and draws it.
     */
    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.handleButtonVisibility();
    }

    protected String getBackground() {
        return "guis/bus.png";
    }
}
