// Stand-in for Minecraft 1.7.10's CreativeTabs: only what this mod calls.
package net.minecraft.creativetab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.Item;

public abstract class CreativeTabs {

    public static final List<CreativeTabs> field_78032_a = new ArrayList<>();
    public static final CreativeTabs field_78040_i = new Vanilla("tools");
    public static final CreativeTabs field_78037_j = new Vanilla("combat");

    private final int field_78033_n;
    private final String field_78034_o;

    public CreativeTabs(String label) {
        this.field_78033_n = field_78032_a.size();
        this.field_78034_o = label;
        field_78032_a.add(this);
    }

    public int func_78021_a() {
        return field_78033_n;
    }

    public String func_78013_b() {
        return field_78034_o;
    }

    public abstract Item func_78016_d();

    private static final class Vanilla extends CreativeTabs {

        private Vanilla(String label) {
            super(label);
        }

        /**
         * The icon is null in this stub. Minecraft's tools and combat tabs show an iron axe and a
         * golden sword.
         */
        @Override
        public Item func_78016_d() {
            return null;
        }
    }
}
