/*
 * Carries a crucible recipe's catalysts or catalyst ore name, output, aspects, research key and
 * source hash as public fields, filled through a fluent builder.
 */
package com.evrerio.gtnl.common.recipe.thaumcraft;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.AspectList;

public class CrucibleRecipeData {
    public int sourceHash;
    public String researchKey;
    public ItemStack[] catalysts;
    public String catalystOreName;
    public ItemStack output;
    public AspectList aspects;

    public static class Builder {

        /**
         * Every setter writes into this one instance, so unset fields stay null, or 0 for
         * sourceHash.
         */
        private final CrucibleRecipeData data = new CrucibleRecipeData();

        public Builder sourceHash(int sourceHash) {
            data.sourceHash = sourceHash;
            return this;
        }

        public Builder researchKey(String researchKey) {
            data.researchKey = researchKey;
            return this;
        }

        /**
         * An array argument is stored as the same reference, and a call with no arguments stores
         * an empty array.
         */
        public Builder catalysts(ItemStack... catalysts) {
            data.catalysts = catalysts;
            return this;
        }

        public Builder catalystOreName(String catalystOreName) {
            data.catalystOreName = catalystOreName;
            return this;
        }

        public Builder output(ItemStack output) {
            data.output = output;
            return this;
        }

        public Builder aspects(AspectList aspects) {
            data.aspects = aspects;
            return this;
        }

        /**
         * Returns the same instance on every call, so later setter calls still change it.
         */
        public CrucibleRecipeData build() {
            return data;
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
