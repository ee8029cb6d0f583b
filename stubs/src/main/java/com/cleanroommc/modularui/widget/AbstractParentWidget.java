// Stand-in for ModularUI 2's AbstractParentWidget: only what this mod calls.
package com.cleanroommc.modularui.widget;

import com.cleanroommc.modularui.api.widget.IWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Removing a child, singly or all at once, only clears its parent and schedules a resize here;
 * ModularUI also disposes a child removed from a valid parent.
 */
public class AbstractParentWidget<I extends IWidget, W extends AbstractParentWidget<I, W>> extends Widget<W> {

    private final List<IWidget> children = new ArrayList<>();

    @Override
    public List<IWidget> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public W child(I child) {
        if (child != null) {
            child.setParent(this);
            children.add(child);
            scheduleResize();
        }
        return getThis();
    }

    public W children(Iterable<? extends I> children) {
        for (I child : children) child(child);
        return getThis();
    }

    public W childIf(boolean condition, Supplier<? extends I> child) {
        return condition ? child(child.get()) : getThis();
    }

    public boolean remove(IWidget child) {
        if (!children.remove(child)) return false;
        child.setParent(null);
        scheduleResize();
        return true;
    }

    public void removeAll() {
        for (IWidget child : children) child.setParent(null);
        children.clear();
        scheduleResize();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        for (IWidget child : new ArrayList<>(children)) {
            if (child instanceof Widget<?> widget) widget.onUpdate();
        }
    }

    @Override
    public void dispose() {
        for (IWidget child : children) {
            if (child instanceof Widget<?> widget) widget.dispose();
        }
        super.dispose();
    }
}
