// Stand-in for StructureLib's StructureDefinition: only what this mod calls.
package com.gtnewhorizon.structurelib.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class StructureDefinition<T> implements IStructureDefinition<T> {

    private final Map<String, IStructureElement<T>[]> structures;

    private StructureDefinition(Map<String, IStructureElement<T>[]> structures) {
        this.structures = structures;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    @Override
    public IStructureElement<T>[] getStructureFor(String name) {
        IStructureElement<T>[] elements = structures.get(name);
        if (elements == null) throw new IllegalArgumentException("Unknown structure piece: " + name);
        return elements;
    }

    public static class Builder<T> {

        private final Map<String, String[][]> shapes = new LinkedHashMap<>();
        private final Map<Character, IStructureElement<T>> elements = new HashMap<>();

        public Builder<T> addShape(String name, String[][] shape) {
            shapes.put(name, shape);
            return this;
        }

        public Builder<T> addElement(Character symbol, IStructureElement<T> element) {
            elements.put(symbol, element);
            return this;
        }

        @SuppressWarnings("unchecked")
        public IStructureDefinition<T> build() {
            Map<String, IStructureElement<T>[]> compiled = new HashMap<>();
            for (Map.Entry<String, String[][]> shape : shapes.entrySet()) {
                List<IStructureElement<T>> list = new ArrayList<>();
                for (String[] layer : shape.getValue()) {
                    for (String row : layer) {
                        // A placing element takes its cell and moves on by itself; a space or the controller is a step.
                        for (char symbol : row.toCharArray()) {
                            if (symbol == ' ' || symbol == '~') {
                                list.add(new Step<>(1, 0, 0, false, false, false));
                                continue;
                            }
                            IStructureElement<T> element = elements.get(symbol);
                            if (element == null) {
                                throw new IllegalStateException("No element for '" + symbol + "' in " + shape.getKey());
                            }
                            list.add(element);
                        }
                        list.add(new Step<>(0, 1, 0, true, false, false));
                    }
                    list.add(new Step<>(0, 0, 1, true, true, false));
                }
                compiled.put(shape.getKey(), list.toArray(new IStructureElement[0]));
            }
            return new StructureDefinition<>(compiled);
        }
    }

    private record Step<T>(int a, int b, int c, boolean resetsA, boolean resetsB, boolean resetsC)
        implements IStructureElement<T> {

        @Override
        public boolean check(T t, World world, int x, int y, int z) {
            return true;
        }

        @Override
        public boolean spawnHint(T t, World world, int x, int y, int z, ItemStack trigger) {
            return true;
        }

        @Override
        public boolean placeBlock(T t, World world, int x, int y, int z, ItemStack trigger) {
            return true;
        }

        @Override
        public PlaceResult survivalPlaceBlock(T t, World world, int x, int y, int z, ItemStack trigger,
            AutoPlaceEnvironment env) {
            return PlaceResult.SKIP;
        }

        @Override
        public int getStepA() {
            return a;
        }

        @Override
        public int getStepB() {
            return b;
        }

        @Override
        public int getStepC() {
            return c;
        }

        @Override
        public boolean resetA() {
            return resetsA;
        }

        @Override
        public boolean resetB() {
            return resetsB;
        }

        @Override
        public boolean resetC() {
            return resetsC;
        }

        @Override
        public boolean isNavigating() {
            return true;
        }
    }
}
