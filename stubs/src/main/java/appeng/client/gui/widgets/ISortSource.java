// Stand-in for AE2's ISortSource: only what this mod calls.
package appeng.client.gui.widgets;

public interface ISortSource {

    Enum<?> getSortBy();

    Enum<?> getSortDir();

    Enum<?> getSortDisplay();
}
