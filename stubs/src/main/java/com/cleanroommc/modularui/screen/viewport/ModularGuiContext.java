// Stand-in for ModularUI 2's ModularGuiContext: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

import com.cleanroommc.modularui.api.ITheme;
import com.cleanroommc.modularui.api.layout.IViewportStack;
import com.cleanroommc.modularui.api.widget.IDraggable;
import com.cleanroommc.modularui.api.widget.IFocusedWidget;
import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.screen.ModularScreen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ModularGuiContext extends GuiContext implements IViewportStack {

    /** The context whose transform the game's drawing is under, as ModularUI 2 applies a context's transform to OpenGL. */
    private static ModularGuiContext applied;

    private final ModularScreen screen;
    private final Deque<TransformationMatrix> stack = new ArrayDeque<>();
    private final List<Runnable> foregroundRenders = new ArrayList<>();
    private LocatedWidget focused = LocatedWidget.EMPTY;
    private IDraggable draggable;
    private int currentDrawingZ;

    public ModularGuiContext(ModularScreen screen) {
        this.screen = screen;
        stack.push(new TransformationMatrix(new Matrix4f()));
    }

    public ModularScreen getScreen() {
        return screen;
    }

    public ITheme getTheme() {
        return screen.getCurrentTheme();
    }

    public TransformationMatrix peek() {
        return stack.peek();
    }

    public int getStackSize() {
        return stack.size() - 1;
    }

    public void pushMatrix() {
        stack.push(new TransformationMatrix(new Matrix4f(peek().getMatrix())));
        applied = this;
    }

    public void popMatrix() {
        if (stack.size() > 1) stack.pop();
        if (stack.size() == 1 && applied == this) applied = null;
    }

    /** Where a point drawn at (x, y) lands on the screen, under the transform in force. */
    public static Vector3f onScreen(float x, float y) {
        Vector3f at = new Vector3f(x, y, 0);
        return applied == null ? at : applied.peek().getMatrix().transformPosition(at);
    }

    public void multiply(Matrix4f matrix) {
        peek().getMatrix().mul(matrix);
    }

    @Override
    public void translate(float x, float y) {
        peek().getMatrix().translate(x, y, 0);
    }

    @Override
    public void scale(float x, float y) {
        peek().getMatrix().scale(x, y, 1);
    }

    @Override
    public void rotateZ(float angle) {
        peek().getMatrix().rotateZ(angle);
    }

    @Override
    public int unTransformX(int x, int y) {
        return Math.round(peek().getInvertedMatrix().transformPosition(new Vector3f(x, y, 0)).x);
    }

    @Override
    public int unTransformY(int x, int y) {
        return Math.round(peek().getInvertedMatrix().transformPosition(new Vector3f(x, y, 0)).y);
    }

    public int getMouseX() {
        return unTransformX(mouseX, mouseY);
    }

    public int getMouseY() {
        return unTransformY(mouseX, mouseY);
    }

    public void focus(IFocusedWidget widget) {
        if (isFocused(widget)) return;
        removeFocus();
        focused = new LocatedWidget((IWidget) widget, null);
        widget.onFocus(this);
    }

    public void removeFocus() {
        LocatedWidget previous = focused;
        focused = LocatedWidget.EMPTY;
        if (previous.getElement() instanceof IFocusedWidget widget) widget.onRemoveFocus(this);
    }

    public boolean isFocused(IFocusedWidget widget) {
        return widget != null && focused.getElement() == widget;
    }

    public LocatedWidget getFocusedWidget() {
        return focused;
    }

    public boolean hasDraggable() {
        return draggable != null;
    }

    public void setDraggable(IDraggable draggable) {
        this.draggable = draggable;
    }

    public void dropDraggable(boolean successful) {
        IDraggable current = draggable;
        draggable = null;
        if (current != null) {
            current.onDragEnd(successful);
            current.setMoving(false);
        }
    }

    /** The mouse moved with its button held: what is dragged follows it. */
    public boolean onMouseDrag(int mouseButton, long timeSinceClick) {
        if (draggable == null) return false;
        draggable.onDrag(mouseButton, timeSinceClick);
        return true;
    }

    /** The button went up: what is dragged is dropped, successfully where it may be dropped over {@code hovered}. */
    public void onMouseReleased(IWidget hovered) {
        if (draggable != null) dropDraggable(draggable.canDropHere(getAbsMouseX(), getAbsMouseY(), hovered));
    }

    public void drawDraggable(float partialTicks) {
        if (draggable != null) draggable.drawMovingState(this, partialTicks);
    }

    public void queueForegroundRender(Runnable render) {
        foregroundRenders.add(render);
    }

    public void runForegroundRenders() {
        List<Runnable> renders = new ArrayList<>(foregroundRenders);
        foregroundRenders.clear();
        renders.forEach(Runnable::run);
    }

    public int getCurrentDrawingZ() {
        return currentDrawingZ;
    }
}
