// Stand-in for AE2's GuiCraftConfirm: only what this mod calls, the Start button and the tree's clicks.
package appeng.client.gui.implementations;

import appeng.api.AEApi;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.client.gui.GuiSub;
import appeng.client.gui.widgets.GuiAeButton;
import appeng.client.gui.widgets.GuiCraftingTree;
import appeng.client.gui.widgets.GuiScrollbar;
import appeng.client.gui.widgets.GuiTabButton;
import appeng.client.gui.widgets.MEGuiTextField;
import appeng.container.implementations.ContainerCraftConfirm;
import appeng.core.sync.network.NetworkHandler;
import appeng.core.sync.packets.PacketValueConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.InventoryPlayer;

public class GuiCraftConfirm extends GuiSub {

    private final ContainerCraftConfirm ccc;
    private final GuiCraftingTree craftingTree;
    private final IItemList<IAEStack<?>> missing = AEApi.instance().storage().createAEStackList();
    private final IItemList<IAEStack<?>> storage = AEApi.instance().storage().createAEStackList();
    private final IItemList<IAEStack<?>> pending = AEApi.instance().storage().createAEStackList();
    private final List<IAEStack<?>> filteredVisual = new ArrayList<>();
    private int tooltip = -1;
    private int rows = 5;
    private GuiTabButton switchDisplayMode;
    private DisplayMode displayMode = DisplayMode.LIST;
    private GuiAeButton hideAvailable;
    private GuiButton start;
    private MEGuiTextField searchField;

    public GuiCraftConfirm(InventoryPlayer ip, ITerminalHost te) {
        super(new ContainerCraftConfirm(ip, te));
        this.ccc = (ContainerCraftConfirm) this.field_147002_h;
        this.field_146999_f = 238;
        this.field_147000_g = 206;
        this.craftingTree = new GuiCraftingTree(this, 9, 19, 203, 150);
        this.setScrollBar(new GuiScrollbar());
    }

    /** A list of the plan's stacks from the server: 0 in storage, 1 to craft, 2 missing; each shows as an entry. */
    public void postUpdate(List<IAEStack<?>> list, byte ref) {
        IItemList<IAEStack<?>> into = ref == 0 ? this.storage : ref == 1 ? this.pending : this.missing;
        for (IAEStack<?> stack : list) {
            into.add(stack);
            if (this.filteredVisual.stream().noneMatch(stack::isSameType)) this.filteredVisual.add(stack.copy());
        }
    }

    public GuiCraftingTree getCraftingTree() {
        return this.craftingTree;
    }

    public void func_73866_w_() {
        super.func_73866_w_();
        this.switchDisplayMode = new GuiTabButton(this.field_147003_i + this.field_146999_f - 25, this.field_147009_r - 4, "");
        this.hideAvailable = new GuiAeButton(0, this.field_147003_i + 9, this.field_147009_r + 170, 60, 20, "", "");
        this.searchField = new MEGuiTextField(100, 12, "");
        this.field_146292_n.add(this.switchDisplayMode);
        this.field_146292_n.add(this.hideAvailable);
        this.start = new GuiButton(0, this.field_147003_i + 162, this.field_147009_r + this.field_147000_g - 25, 50, 20, "Start");
        this.field_146292_n.add(this.start);
    }

    // A frame: in list mode the entry under the mouse (three to a row, by its place on the page) is the tooltip's.
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.tooltip = -1;
        for (int z = 0; z < 3 * this.rows && this.displayMode == DisplayMode.LIST; z++) {
            int minX = this.field_147003_i + 9 + z % 3 * 67, minY = this.field_147009_r + 22 + z / 3 * 23;
            if (minX < mouseX && mouseX < minX + 67 && minY < mouseY && mouseY < minY + 21) this.tooltip = z;
        }
        // This stub draws only through drawBG and drawFG and skips the superclass's screen
        // drawing, so its buttons are never painted and Start is never disabled. AE2's screen
        // hands on to the superclass and turns Start on or off from the plan.
        this.drawBG(this.field_147003_i, this.field_147009_r, mouseX, mouseY);
        this.drawFG(this.field_147003_i, this.field_147009_r, mouseX, mouseY);
    }

    protected void func_146284_a(GuiButton btn) {
        if (btn == this.switchDisplayMode) {
            this.displayMode = this.displayMode == DisplayMode.LIST ? DisplayMode.TREE : DisplayMode.LIST;
        } else if (btn == this.hideAvailable) {
            this.craftingTree.hideAvailable();
        } else if (btn == this.start) {
            NetworkHandler.instance.sendToServer(new PacketValueConfig("Terminal.Start", "Start"));
        } else {
            super.func_146284_a(btn);
        }
    }

    protected void func_73864_a(int mouseX, int mouseY, int button) {
        super.func_73864_a(mouseX, mouseY, button);
        if (this.displayMode == DisplayMode.TREE) {
            this.craftingTree.mouseClicked(mouseX - this.field_147003_i, mouseY - this.field_147009_r, button);
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int button) {
        super.func_146286_b(mouseX, mouseY, button);
        if (this.displayMode == DisplayMode.TREE) {
            this.craftingTree.mouseReleased(mouseX - this.field_147003_i, mouseY - this.field_147009_r, button);
        }
    }

    protected void func_73869_a(char character, int key) {
        if (this.searchField != null && this.searchField.isFocused()) {
            // In this stub the key is never typed into the search field, so the tree is searched
            // with the text the field already held. AE2's screen types the key into the field
            // first.
            this.craftingTree.updateSearchGoToList(this.searchField.getText());
        } else {
            super.func_73869_a(character, key);
        }
    }

    @Override
    public void drawFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        if (this.displayMode == DisplayMode.TREE) {
            this.drawTreeFG(offsetX, offsetY, mouseX, mouseY);
        } else {
            this.drawListFG(offsetX, offsetY, mouseX, mouseY);
        }
    }

    private void drawTreeFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        this.craftingTree.draw(mouseX - offsetX, mouseY - offsetY);
    }

    private void drawListFG(int offsetX, int offsetY, int mouseX, int mouseY) {
        int index = this.getScrollBar().getCurrentScroll() * 3 + this.tooltip;
        if (this.tooltip >= 0 && index < this.filteredVisual.size()) {
            this.drawTooltip(mouseX - offsetX, mouseY - offsetY, this.filteredVisual.get(index).getDisplayName());
        }
    }

    /**
     * This draws nothing in this stub, whereas AE2's screen paints its background texture here.
     */
    @Override
    public void drawBG(int offsetX, int offsetY, int mouseX, int mouseY) {}

    public enum DisplayMode {
        LIST,
        TREE
    }
}
