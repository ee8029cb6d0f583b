// Stand-in for Tinkers' Construct's TabRegistry: only what this mod calls.
package tconstruct.client.tabs;

import java.util.ArrayList;
import java.util.List;

public final class TabRegistry {

    private static final List<AbstractTab> TABS = new ArrayList<>();

    private TabRegistry() {}

    public static void registerTab(AbstractTab tab) {
        TABS.add(tab);
    }

    public static void updateTabValues(int guiLeft, int guiTop, Class<?> selected) {
        int count = 2;
        for (AbstractTab tab : TABS) {
            if (!tab.shouldAddToList()) continue;
            tab.field_146127_k = count;
            tab.field_146128_h = guiLeft + (count - 2) * 28;
            tab.field_146129_i = guiTop - 28;
            tab.field_146124_l = !tab.getClass().equals(selected);
            count++;
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void addTabsToList(List buttons) {
        for (AbstractTab tab : TABS) {
            if (tab.shouldAddToList()) buttons.add(tab);
        }
    }
}
