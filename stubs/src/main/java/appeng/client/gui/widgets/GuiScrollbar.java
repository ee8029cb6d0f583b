// Stand-in for AE2's GuiScrollbar: only what this mod calls.
package appeng.client.gui.widgets;

import appeng.client.gui.AEBaseGui;

public class GuiScrollbar {

    private int displayX;
    private int displayY;
    private int width = 12;
    private int height = 16;
    private int pageSize = 1;
    private int maxScroll;
    private int minScroll;
    private int currentScroll;
    private boolean dragging;

    public GuiScrollbar setLeft(int v) {
        this.displayX = v;
        return this;
    }

    public GuiScrollbar setTop(int v) {
        this.displayY = v;
        return this;
    }

    public GuiScrollbar setWidth(int v) {
        this.width = v;
        return this;
    }

    public GuiScrollbar setHeight(int v) {
        this.height = v;
        return this;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean contains(int x, int y) {
        return x >= this.displayX && y >= this.displayY && x < this.displayX + this.width
            && y < this.displayY + this.height;
    }

    /**
     * This stub ignores gui and x: any click starts a drag and moves the scroll by y. AE2's
     * scrollbar acts only on a click inside its own bounds.
     */
    public void click(AEBaseGui gui, int x, int y) {
        this.dragging = true;
        this.clickMove(y);
    }

    public void clickMove(int y) {
        if (!this.dragging || this.maxScroll <= this.minScroll) {
            return;
        }
        int range = this.maxScroll - this.minScroll;
        float position = (y - this.displayY) / (float) Math.max(1, this.height);
        this.currentScroll = this.minScroll + Math.round(position * range);
        this.applyRange();
    }

    public void release() {
        this.dragging = false;
    }

    public void wheel(int delta) {
        delta = Math.max(Math.min(-delta, 1), -1);
        this.currentScroll += delta * this.pageSize;
        this.applyRange();
    }

    public int getLeft() {
        return this.displayX;
    }

    public int getTop() {
        return this.displayY;
    }

    public int getHeight() {
        return this.height;
    }

    public void setRange(int min, int max, int pageSize) {
        this.minScroll = min;
        this.maxScroll = max;
        this.pageSize = pageSize;
        if (this.minScroll > this.maxScroll) {
            this.maxScroll = this.minScroll;
        }
        this.applyRange();
    }

    private void applyRange() {
        this.currentScroll = Math.max(Math.min(this.currentScroll, this.maxScroll), this.minScroll);
    }

    public int getCurrentScroll() {
        return this.currentScroll;
    }

    public void setCurrentScroll(int currentScroll) {
        this.currentScroll = currentScroll;
        this.applyRange();
    }
}
