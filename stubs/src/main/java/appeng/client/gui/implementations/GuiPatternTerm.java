// Stand-in for AE2's GuiPatternTerm: the pattern terminal's slots, its encode button and its substitutions toggle (one
// button for each state, the one shown as the container says); the mod's mixin adds to the screen.
package appeng.client.gui.implementations;

import appeng.api.config.ActionItems;
import appeng.api.config.ItemSubstitution;
import appeng.api.config.Settings;
import appeng.api.storage.ITerminalHost;
import appeng.client.gui.AEBaseGui;
import appeng.client.gui.widgets.GuiImgButton;
import appeng.container.implementations.ContainerPatternTerm;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketValueConfig;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;

/**
 * In this stub the class extends AEBaseGui directly. In AE2 the pattern terminal builds on
 * GuiMEMonitorable, so its screen also lists the network's stacks.
 */
public class GuiPatternTerm extends AEBaseGui {

    private GuiImgButton encodeBtn;
    private GuiImgButton substitutionsEnabledBtn;
    private GuiImgButton substitutionsDisabledBtn;

    public GuiPatternTerm(InventoryPlayer inventoryPlayer, ITerminalHost te) {
        super(new ContainerPatternTerm(inventoryPlayer, te));
        this.field_146999_f = 195;
        this.field_147000_g = 222;
        // As AE2's terminal screens do, the slots sit up from the screen's bottom edge.
        for (Slot s : this.field_147002_h.field_75151_b) s.field_75221_f += this.field_147000_g - 78 - 5;
    }

    public void func_73866_w_() {
        super.func_73866_w_();
        this.encodeBtn = new GuiImgButton(this.field_147003_i + 147, this.field_147009_r + this.field_147000_g - 142,
            Settings.ACTIONS, ActionItems.ENCODE);
        this.field_146292_n.add(this.encodeBtn);
        this.substitutionsEnabledBtn = new GuiImgButton(this.field_147003_i + 84, this.field_147009_r + this.field_147000_g - 163,
            Settings.ACTIONS, ItemSubstitution.ENABLED);
        this.substitutionsEnabledBtn.setHalfSize(true);
        this.field_146292_n.add(this.substitutionsEnabledBtn);
        this.substitutionsDisabledBtn = new GuiImgButton(this.field_147003_i + 84, this.field_147009_r + this.field_147000_g - 163,
            Settings.ACTIONS, ItemSubstitution.DISABLED);
        this.substitutionsDisabledBtn.setHalfSize(true);
        this.field_146292_n.add(this.substitutionsDisabledBtn);
    }

    /**
     * This stub handles only these buttons and never passes a click on to the superclass, whereas
     * AE2's screen calls the superclass first.
     */
    protected void func_146284_a(GuiButton btn) {
        if (btn == this.encodeBtn) NetworkHandler.instance.sendToServer(new PacketValueConfig("PatternTerminal.Encode", "1"));
        if (btn == this.substitutionsEnabledBtn || btn == this.substitutionsDisabledBtn) {
            NetworkHandler.instance.sendToServer(
                new PacketValueConfig("PatternTerminal.Substitute", btn == this.substitutionsEnabledBtn ? "0" : "1"));
        }
    }

    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        boolean substitute = ((ContainerPatternTerm) this.field_147002_h).substitute;
        this.substitutionsEnabledBtn.setVisibility(substitute);
        this.substitutionsDisabledBtn.setVisibility(!substitute);
    }

    /**
     * This draws nothing in this stub, whereas AE2's screen paints its background texture here.
     */
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}
}
