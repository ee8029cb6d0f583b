// Stand-in for ModularUI 2's SlotGroupWidget: only what this mod calls.
package com.cleanroommc.modularui.widgets;

import com.cleanroommc.modularui.api.widget.IWidget;
import com.cleanroommc.modularui.widget.ParentWidget;
import com.cleanroommc.modularui.widget.Widget;
import com.cleanroommc.modularui.widgets.slot.ItemSlot;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

public class SlotGroupWidget extends ParentWidget<SlotGroupWidget> {

    public static SlotGroupWidget playerInventory(SlotConsumer slotConsumer) {
        SlotGroupWidget widget = new SlotGroupWidget().size(162, 76);
        for (int i = 0; i < 36; i++) {
            int row = i < 9 ? 3 : i / 9 - 1;
            int y = row * 18 + (i < 9 ? 4 : 0);
            ItemSlot slot = slotConsumer.apply(i, new ItemSlot().playerSlot(i));
            widget.child(slot.pos(i % 9 * 18, y));
        }
        return widget;
    }

    public static Builder builder() {
        return new Builder();
    }

    @FunctionalInterface
    public interface SlotConsumer {

        ItemSlot apply(int index, ItemSlot slot);
    }

    public static class Builder {

        private String[] matrix = new String[0];
        private final Map<Character, IntFunction<IWidget>> keys = new HashMap<>();

        public Builder matrix(String... matrix) {
            this.matrix = matrix;
            return this;
        }

        public Builder key(char c, IntFunction<IWidget> widget) {
            keys.put(c, widget);
            return this;
        }

        public SlotGroupWidget build() {
            SlotGroupWidget group = new SlotGroupWidget();
            Map<Character, Integer> counts = new HashMap<>();
            int width = 0;
            for (int row = 0; row < matrix.length; row++) {
                width = Math.max(width, matrix[row].length());
                for (int col = 0; col < matrix[row].length(); col++) {
                    char c = matrix[row].charAt(col);
                    IntFunction<IWidget> factory = keys.get(c);
                    if (factory == null) continue;
                    int index = counts.merge(c, 1, Integer::sum) - 1;
                    IWidget widget = factory.apply(index);
                    if (widget instanceof Widget<?> w) w.pos(col * 18, row * 18);
                    group.child(widget);
                }
            }
            return group.size(width * 18, matrix.length * 18);
        }
    }
}
