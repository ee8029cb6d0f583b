// Stand-in for AE2's ITooltip: only what this mod calls.
package appeng.client.gui.widgets;

public interface ITooltip {

    String getMessage();

    int xPos();

    int yPos();

    int getWidth();

    int getHeight();

    boolean isVisible();
}
