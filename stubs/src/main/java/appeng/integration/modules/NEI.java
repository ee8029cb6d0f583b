// Stand-in for AE2's NEI integration module: only what this mod calls.
package appeng.integration.modules;

import net.minecraft.item.ItemStack;

import appeng.client.gui.widgets.MEGuiTextField;

public class NEI {

    public static NEI instance;
    public static final NEISearchField searchField = new NEISearchField();

    private ItemStack draggingPhantomItem;

    public ItemStack getDraggingPhantomItem() {
        return draggingPhantomItem;
    }

    public static class NEISearchField {

        private MEGuiTextField formatted;

        public boolean existsSearchField() {
            // Always false in this stub, whereas AE2 reports whether NEI's own search field is
            // present.
            return false;
        }

        public boolean focused() {
            return false;
        }

        public String getEscapedSearchText(String text) {
            return text == null ? "" : text.replaceAll("([\\\\\"|@$&^%#!])", "\\\\$1");
        }

        public void putFormatter(MEGuiTextField field) {
            this.formatted = field;
        }
    }
}
