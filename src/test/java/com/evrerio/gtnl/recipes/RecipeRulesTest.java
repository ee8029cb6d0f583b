/*
 * Unit-tests the rule classes behind the machines and NEI pages. Covered are recipe-input conflict
 * circuits, bee voltage overrides, crop breeding rules and plans, stack helpers, NEI metadata and
 * special-value lines, and structure helpers. Crops and mutations are dynamic proxies answering
 * only the methods the rules call. Tests that change static `MachineConfig` arrays restore them in
 * `finally`, so the defaults survive a failed assert. Tests that need start-loaded recipes, a
 * world or the server thread boot the host first.
 */
package com.evrerio.gtnl.recipes;

import static org.junit.jupiter.api.Assertions.*;

import appeng.util.item.AEItemStack;

import com.evrerio.gtnl.config.MachineConfig;
import com.evrerio.gtnl.utils.machine.MachineUtils;
import com.evrerio.gtnl.utils.machine.bee.BeeBreedingTiers;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingChance;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingPlanner;
import com.evrerio.gtnl.utils.machine.crop.CropBreedingRecipeRules;
import com.evrerio.gtnl.utils.recipes.RecipeInputConflictResolver;
import com.evrerio.gtnl.utils.recipes.metadata.IsaMillMetadata;
import com.evrerio.gtnl.utils.recipes.metadata.NaquadahReactorMetadata;
import com.evrerio.gtnl.utils.recipes.metadata.ResourceCollectionModuleMetadata;
import com.evrerio.gtnl.utils.structure.StructureElementRegistry;
import com.evrerio.gtnl.utils.structure.TileEntityStructureElement;
import com.evrerio.gtnl.common.gui.recipe.format.BloodSoulFormat;
import com.evrerio.gtnl.common.gui.recipe.format.RocketAssemblerFormat;
import com.evrerio.gtnl.common.gui.recipe.format.SteamWeatherFormat;
import com.evrerio.gtnl.common.material.GTNLRecipeMaps;
import com.gtnewhorizon.cropsnh.api.ICropCard;
import com.gtnewhorizon.cropsnh.api.ICropMutation;
import com.gtnewhorizon.structurelib.structure.IStructureElement;

import gregtech.api.casing.ICasing;
import gregtech.api.util.GTRecipe;
import gregtech.nei.RecipeDisplayInfo;

import it.unimi.dsi.fastutil.ints.IntLongPair;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.main.Main;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

/** The rule classes the machines and NEI pages rest on. */
class RecipeRulesTest {

    @Test
    void conflictingRecipesGetTellingCircuits() {
        RecipeInputConflictResolver resolver = new RecipeInputConflictResolver("test", false);
        // `add` returns an index for the recipe, and that index is later used to query the result.
        int a = resolver.add(new Object[] { new ItemStack(Items.field_151055_y) });
        int b = resolver.add(new Object[] { new ItemStack(Items.field_151055_y), new ItemStack(Items.field_151015_O) });
        // An input of a type the resolver does not know leaves its recipe out of the search.
        int unknown = resolver.add(new Object[] { 5, new ItemStack(Items.field_151055_y) });
        int copy = resolver.add(new Object[] { new ItemStack(Items.field_151055_y) });
        RecipeInputConflictResolver.Result result = resolver.resolve();
        // Expected values: `a` is a one-stack subset of `b` and gets circuit 1, while `b` gets 0.
        // The recipe with an unknown input gets 0. `copy` repeats `a` and gets 1 as well.
        assertEquals(List.of(1, 0, 0, 1), List.of(result.circuit(a), result.circuit(b), result.circuit(unknown),
            result.circuit(copy)));
        assertTrue(result.isDuplicate(copy));
        assertFalse(result.isDuplicate(unknown));
    }

    @Test
    void beeVoltageOverridesSkipInvalidEntries() {
        // The original array is kept so `finally` can put it back even when an assert throws.
        String[] saved = MachineConfig.bee_breeder.speciesVoltageOverrides;
        try {
            // `x=EV` gives `x` tier 4, and the unknown voltage in `x=XYZ` does not replace it.
            // `novoltage` has no `=` and is skipped. Lowercase `uv` is accepted and gives `y` tier
            // 8. A species with no entry falls back to 9.
            MachineConfig.bee_breeder.speciesVoltageOverrides = new String[] { "x=EV", "x=XYZ", "novoltage", "y=uv" };
            assertEquals(4, BeeBreedingTiers.getVoltageTier("x"));
            assertEquals(8, BeeBreedingTiers.getVoltageTier("y"));
            assertEquals(9, BeeBreedingTiers.getVoltageTier("unknown"));
        } finally {
            MachineConfig.bee_breeder.speciesVoltageOverrides = saved;
        }
    }

    /**
     * Proxy crop: answers the id, the breeding tier, a hash from the id and identity equality.
     * Every other method returns null, so the rules under test may call only these.
     */
    private static ICropCard crop(String id, int grade) {
        return (ICropCard) Proxy.newProxyInstance(ICropCard.class.getClassLoader(), new Class<?>[] { ICropCard.class },
            (self, method, args) -> switch (method.getName()) {
                case "getId" -> id;
                case "getMachineBreedingRecipeTier" -> grade;
                case "hashCode" -> id.hashCode();
                case "equals" -> self == args[0];
                default -> null;
            });
    }

    /**
     * Proxy mutation with a fixed output, the given parents as a list, no requirements and
     * identity hash and equality.
     */
    private static ICropMutation mutation(ICropCard output, ICropCard... parents) {
        return (ICropMutation) Proxy.newProxyInstance(ICropMutation.class.getClassLoader(),
            new Class<?>[] { ICropMutation.class }, (self, method, args) -> switch (method.getName()) {
                case "getOutput" -> output;
                case "getParents" -> List.of(parents);
                case "getRequirements" -> List.of();
                case "hashCode" -> System.identityHashCode(self);
                case "equals" -> self == args[0];
                default -> null;
            });
    }

    @Test
    void cropBreedingDurationsChancesAndPlans() {
        // Tier 3 gives 640 ticks, tier 40 is capped at `Integer.MAX_VALUE`, and a grade-0 crop
        // gives 160.
        assertEquals(640, CropBreedingRecipeRules.baseDuration(3));
        assertEquals(Integer.MAX_VALUE, CropBreedingRecipeRules.baseDuration(40));
        assertEquals(160, CropBreedingRecipeRules.baseDuration(crop("zero", 0)));
        // Defaults 55 up / 15 down.
        assertEquals(List.of(1, -1, 0), List.of(CropBreedingChance.rollWashDelta(10),
            CropBreedingChance.rollWashDelta(60), CropBreedingChance.rollWashDelta(80)));
        String[] saved = MachineConfig.crop_breeder.cropOverrides;
        try {
            // `x=150` is capped to 60, `y=35` is used as given, and the unparsable `z=abc` is
            // ignored, leaving `z` at 20. A null crop gets 0.
            MachineConfig.crop_breeder.cropOverrides = new String[] { "x=150", "y=35", "z=abc" };
            assertEquals(List.of(60, 35, 20, 0), List.of(CropBreedingChance.percent(crop("x", 3)),
                CropBreedingChance.percent(crop("y", 3)), CropBreedingChance.percent(crop("z", 9)),
                CropBreedingChance.percent(null)));
        } finally {
            MachineConfig.crop_breeder.cropOverrides = saved;
        }
        ICropCard a = crop("a", 1), b = crop("b", 1), c = crop("c", 2), d = crop("d", 1);
        // Recipes: a+b makes c, c+a makes d, and d+d makes a.
        List<ICropMutation> recipes = List.of(mutation(c, a, b), mutation(d, c, a), mutation(a, d, d));
        // Starting from a and b, the plan reaches `d` by first making c with recipe 0 and then d
        // with recipe 1. Recipe 2 is never needed, and `reachable` lists crops in the order they
        // are made.
        CropBreedingPlanner.Plan plan = CropBreedingPlanner.plan("d", Set.of("a", "b"), recipes);
        assertEquals(List.of(recipes.get(0), recipes.get(1)), plan.steps);
        assertEquals(List.of("c", "d"), plan.reachable);
        // With no starting crops nothing is reachable, and an unknown target yields no steps.
        assertEquals(List.of(), CropBreedingPlanner.plan("d", Set.of(), recipes).reachable);
        assertEquals(List.of(), CropBreedingPlanner.plan("x", Set.of("a"), recipes).steps);
    }

    @Test
    void machineHelpersFlattenAndCompareStacks() {
        ItemStack a = new ItemStack(Items.field_151055_y), b = new ItemStack(Items.field_151015_O);
        // The arrays are concatenated in order, with null entries and null arrays dropped.
        assertArrayEquals(new ItemStack[] { a, b }, MachineUtils.filterStack.apply(new ItemStack[] { a, null }, null,
            new ItemStack[] { b }));
        // A lone null array yields an empty result, not null.
        assertEquals(0, MachineUtils.filterStack.apply((ItemStack[]) null).length);
        // Two nulls compare equal, while null against a stack does not. An AE stack equals a plain
        // stack of the same item only when their tags also match, in either direction.
        assertTrue(MachineUtils.equlsItemStackAndAEItemStack(null, null));
        assertFalse(MachineUtils.equlsItemStackAndAEItemStack(null, a));
        assertTrue(MachineUtils.equlsItemStackAndAEItemStack(AEItemStack.create(a), a.func_77946_l()));
        ItemStack tagged = a.func_77946_l();
        tagged.func_77982_d(new NBTTagCompound());
        tagged.func_77978_p().func_74768_a("n", 1);
        assertFalse(MachineUtils.equlsItemStackAndAEItemStack(AEItemStack.create(a), tagged));
        assertFalse(MachineUtils.equlsItemStackAndAEItemStack(AEItemStack.create(tagged), a));
        // `getOwner(null)` gives null.
        assertNull(MachineUtils.getOwner(null));
    }

    @SuppressWarnings("unchecked")
    private static List<String> lines(RecipeDisplayInfo info) throws ReflectiveOperationException {
        // Reads the declared `lines` field with access checks lifted, so the test can compare the
        // exact text drawn.
        Field field = RecipeDisplayInfo.class.getDeclaredField("lines");
        field.setAccessible(true);
        return (List<String>) field.get(info);
    }

    @Test
    void neiMetadataAndSpecialInfoLines() throws ReflectiveOperationException {
        Main.boot();
        // A space-miner recipe as the start loaded it, drawn by its tier key.
        GTRecipe recipe = GTNLRecipeMaps.SpaceMinerRecipes.getAllRecipes().iterator().next();
        // The tier is read from the recipe's own metadata, so the expected line fits whichever
        // recipe iterates first.
        int tier = recipe.getMetadata(ResourceCollectionModuleMetadata.INSTANCE);
        RecipeDisplayInfo info = new RecipeDisplayInfo(recipe);
        ResourceCollectionModuleMetadata.INSTANCE.drawInfo(info, tier);
        IsaMillMetadata.INSTANCE.drawInfo(info, 2);
        NaquadahReactorMetadata.INSTANCE.drawInfo(info, IntLongPair.of(1, 5));
        // Out-of-range values draw nothing.
        ResourceCollectionModuleMetadata.INSTANCE.drawInfo(info, 7);
        IsaMillMetadata.INSTANCE.drawInfo(info, 3);
        NaquadahReactorMetadata.INSTANCE.drawInfo(info, null);
        assertEquals(List.of("Needs a tier " + tier + " resource collection module", "Needs an IsaMill of tier 2",
            "Needs a naquadah reactor of tier 1"), lines(info));

        // Special-info lines: the rocket assembler shows values above 1, the blood array above 0.
        GTRecipe special = new GTRecipe(null, null, null, null, 20, 30, 0);
        RecipeDisplayInfo specialInfo = new RecipeDisplayInfo(special);
        // The info was built before the special value changed, and each format call still sees the
        // current value.
        special.mSpecialValue = 3;
        assertEquals(List.of("Needs rocket tier 3"), new RocketAssemblerFormat().format(specialInfo));
        // The steam-weather line is a key ending in the special value.
        assertEquals(List.of("gtnl.nei.steam_weather.special_value.3"), new SteamWeatherFormat().format(specialInfo));
        special.mSpecialValue = 1;
        assertEquals(List.of(), new RocketAssemblerFormat().format(specialInfo));
        assertEquals(1, new BloodSoulFormat().format(specialInfo).size());
        special.mSpecialValue = 0;
        // At 0 the blood format returns no line, where at 1 it returned exactly one.
        assertEquals(List.of(), new BloodSoulFormat().format(specialInfo));
    }

    /**
     * Two casings share one block and differ by meta (3 and 4), and only the second reports itself
     * as tiered.
     */
    enum TestCasing implements ICasing {

        PLAIN(3, false),
        TIERED(4, true);

        /**
         * The single shared block means lookups can differ only by meta.
         */
        static final Block BLOCK = new Block(Material.field_151576_e) {};
        private final int meta;
        private final boolean tiered;

        TestCasing(int meta, boolean tiered) {
            this.meta = meta;
            this.tiered = tiered;
        }

        @Override
        public boolean isTiered() {
            return tiered;
        }

        @Override
        public Block getBlock() {
            return BLOCK;
        }

        @Override
        public int getBlockMeta() {
            return meta;
        }
    }

    @Test
    void structureHelpersFindCasingsAndRequireTiles() {
        StructureElementRegistry.registerCasingEnum(TestCasing.class);
        assertEquals(new StructureElementRegistry.CasingExpression(TestCasing.class, "TestCasing.PLAIN.asElement()"),
            StructureElementRegistry.findCasing(TestCasing.BLOCK, 3));
        // Meta 4 belongs to the tiered constant, and `findCasing` returns null for it. A block
        // from no registered enum also gives null.
        assertNull(StructureElementRegistry.findCasing(TestCasing.BLOCK, 4));
        assertNull(StructureElementRegistry.findCasing(Blocks.field_150346_d, 3));
        // A null enum type throws a `NullPointerException` whose message is `type`.
        assertEquals("type",
            assertThrows(NullPointerException.class, () -> StructureElementRegistry.registerCasingEnum(null))
                .getMessage());

        World world = Main.boot().world();
        // The element accepts any block, so only the tile rule decides the check.
        IStructureElement<Object> anyBlock = new IStructureElement<>() {

            public boolean check(Object t, World w, int x, int y, int z) {
                return true;
            }

            public boolean spawnHint(Object t, World w, int x, int y, int z, ItemStack trigger) {
                return false;
            }

            public boolean placeBlock(Object t, World w, int x, int y, int z, ItemStack trigger) {
                return false;
            }
        };
        // The predicate passes only tiles whose `field_145848_d` is 71.
        var element = new TileEntityStructureElement<>(anyBlock, TileEntity.class, (t, tile) -> tile.field_145848_d == 71);
        // Placing tiles and checking run on the server via `callOnServer`, and the three results
        // come back as an array.
        boolean[] checks = Main.boot().callOnServer(() -> {
            world.func_147455_a(60, 71, 60, new TileEntity());
            world.func_147455_a(60, 72, 60, new TileEntity());
            return new boolean[] { element.check(null, world, 60, 71, 60), element.check(null, world, 60, 72, 60),
                element.check(null, world, 61, 71, 60) };
        });
        // The tile at 71 passes and the one at 72 fails. Position 61, 71, 60 has no tile placed
        // and fails too.
        assertArrayEquals(new boolean[] { true, false, false }, checks);
    }
}
