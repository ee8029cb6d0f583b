/*
 * Checks what the compats do once Main.boot has started the mod. This covers registrations made at
 * start (CraftingTweaks providers, one Waila provider, Avaritia items in the recipe tool sets,
 * greenhouse bucket factories), the Waila chance line, essentia moving between hatches, jars and
 * Thaumic Energistics, aspect display stacks, and greenhouse bucket choice. Most tests call host()
 * first so the start-up registrations exist; several then build tiles without placing them in a
 * world. Provider is a test infusion provider that acts as its own one-cell essentia store, so
 * EssentiaSupply can be driven through a refusal and its refund. The last test round-trips the
 * research cache through NBT.
 */
package com.evrerio.gtnl.compat;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.ICellContainer;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.IMEInventoryHandler;
import appeng.api.storage.data.IAEStackType;
import appeng.api.storage.data.IItemList;
import appeng.me.storage.MEInventoryHandler;
import appeng.util.item.StackList;

import com.evrerio.gtnl.common.block.blocks.tile.TileEntityEssentiaHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaInputHatch;
import com.evrerio.gtnl.common.block.blocks.tile.TileEntityMultiEssentiaJar;
import com.evrerio.gtnl.common.greenhouse.GreenHouseModes;
import com.evrerio.gtnl.common.greenhouse.buckets.GreenHouseInfusedSeedBucket;
import com.evrerio.gtnl.common.greenhouse.buckets.GreenHouseRainbowCactusBucket;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableAdvancedWorkbench;
import com.evrerio.gtnl.common.gui.container.portableWorkbench.ContainerPortableBasicWorkbench;
import com.evrerio.gtnl.common.recipe.thaumcraft.EssentiaSupply;
import com.evrerio.gtnl.common.recipe.thaumcraft.OwnerResearchCache;
import com.evrerio.gtnl.compat.thaumicenergistics.InfusionProviders;
import com.evrerio.gtnl.common.recipe.thaumcraft.TCRecipeTools;
import com.evrerio.gtnl.compat.overpowered.RecipeOutputChance;
import com.evrerio.gtnl.compat.thaumicenergistics.ThaumicEnergisticsCompat;
import com.gtnewhorizon.gtnhlib.util.data.ItemId;

import cpw.mods.fml.common.host.Host;
import cpw.mods.fml.common.registry.GameRegistry;

import fox.spiteful.avaritia.items.LudicrousItems;

import gregtech.api.metatileentity.BaseMetaTileEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mcp.mobius.waila.api.IWailaDataAccessor;
import mcp.mobius.waila.api.IWailaDataProvider;
import mcp.mobius.waila.api.impl.ModuleRegistrar;

import net.blay09.mods.craftingtweaks.api.CraftingTweaksAPI;
import net.minecraft.client.main.Main;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

import org.junit.jupiter.api.Test;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.common.items.ItemWispEssence;

import thaumicenergistics.api.IThETransportPermissions;
import thaumicenergistics.api.ThEApi;
import thaumicenergistics.common.storage.AEEssentiaStack;
import thaumicenergistics.common.storage.AEEssentiaStackType;
import thaumicenergistics.common.tiles.TileInfusionProvider;

/** What the compats and the thaumic essentia supply do once the host has started the mod. */
class CompatJobsTest {

    private static Host host() {
        // Tests that need start-up registrations call this first; the Waila test calls it again to
        // get the player and the world.
        return Main.boot();
    }

    @Test
    void compatsStartedByTheHostRegisterTheirParts() throws ReflectiveOperationException {
        host();
        // CraftingTweaksCompat.init: both portable workbenches.
        assertEquals("sciencenotleisure",
            CraftingTweaksAPI.getProvider(ContainerPortableBasicWorkbench.class).getModId());
        assertNotNull(CraftingTweaksAPI.getProvider(ContainerPortableAdvancedWorkbench.class));
        // WailaLoader.init: one provider for GregTech machines, server data and tooltip body.
        List<IWailaDataProvider> nbt = ModuleRegistrar.instance().getNBTProviders(new BaseMetaTileEntity());
        // Exactly one NBT provider is registered for a GregTech machine tile, and the body list
        // must be that same list.
        assertEquals(1, nbt.size());
        assertEquals(nbt, ModuleRegistrar.instance().getBodyProviders(new BaseMetaTileEntity()));
        // AvaritiaCompat.postInit: the big pearl in both sets, the armok orb only in the first.
        assertSame(LudicrousItems.bigPearl, GameRegistry.findItem("Avaritia", "big_pearl"));
        // Items are compared as ItemId values, so set membership goes by item identity.
        ItemId pearl = ItemId.create(new ItemStack(LudicrousItems.bigPearl));
        ItemId orb = ItemId.create(new ItemStack(LudicrousItems.armok_orb));
        assertTrue(TCRecipeTools.UNCONSUMED_ITEMS.containsAll(List.of(pearl, orb)));
        assertTrue(TCRecipeTools.PRIMORDIAL_PEARL_RETURN_EXCLUSIONS.contains(pearl));
        assertFalse(TCRecipeTools.PRIMORDIAL_PEARL_RETURN_EXCLUSIONS.contains(orb));
        // GreenhouseLoader.postInit: Thaumic Tinkerer and Thaumic Bases count as loaded, so each
        // compat adds its bucket factory to the Normal mode.
        Field field = GreenHouseModes.class.getDeclaredField("lowPriorityFactories");
        field.setAccessible(true);
        assertEquals(List.of(GreenHouseInfusedSeedBucket.factory, GreenHouseRainbowCactusBucket.factory),
            field.get(GreenHouseModes.Normal));
    }

    @Test
    void wailaCarriesTheVoltageChanceBonus() {
        host();
        IWailaDataProvider provider = ModuleRegistrar.instance().getBodyProviders(new BaseMetaTileEntity()).get(0);
        // The bonus is written into a tag and read back equal. The provider's body then holds
        // exactly the line describe gives for it.
        RecipeOutputChance.Bonus bonus = new RecipeOutputChance.Bonus(5, 3, 5.0);
        NBTTagCompound tag = new NBTTagCompound();
        RecipeOutputChance.writeWaila(tag, bonus);
        assertEquals(bonus, RecipeOutputChance.readWaila(tag));
        assertEquals(List.of(RecipeOutputChance.describe(bonus)),
            provider.getWailaBody(null, new ArrayList<>(), accessor(tag), null));
        // No chance data: no line. A tile that is no multiblock: nothing is written.
        assertEquals(List.of(), provider.getWailaBody(null, new ArrayList<>(), accessor(new NBTTagCompound()), null));
        // A bare machine tile that is not a multiblock gets no outputChanceData key in the data
        // sent.
        NBTTagCompound sent = provider.getNBTData(host().player(), new BaseMetaTileEntity(), new NBTTagCompound(),
            host().world(), 0, 0, 0);
        assertFalse(sent.func_74764_b("outputChanceData"));
    }

    /** What Waila hands a provider: the server's data of the looked-at machine. */
    static IWailaDataAccessor accessor(NBTTagCompound tag) {
        // Returns the given tag as the server's data and a new machine tile on every call, which
        // is all the provider reads in these tests.
        return new IWailaDataAccessor() {

            @Override
            public NBTTagCompound getNBTData() {
                return tag;
            }

            @Override
            public TileEntity getTileEntity() {
                return new BaseMetaTileEntity();
            }
        };
    }

    @Test
    void multiInputHatchRequestsEssentiaFromAdjacentJars() {
        Host host = host();
        // The work runs on the server thread, and the results are packed into ints so they can be
        // asserted outside it.
        int[] left = host.callOnServer(() -> {
            World world = host.world();
            TileEntityMultiEssentiaInputHatch hatch = new TileEntityMultiEssentiaInputHatch();
            TileEntityMultiEssentiaJar jar = new TileEntityMultiEssentiaJar();
            world.func_147455_a(40, 70, 40, hatch);
            world.func_147455_a(41, 70, 40, jar);
            // Worked numbers: the jar holds 10 fire and the hatch asks for 6. The request
            // succeeds, leaving 6 in the hatch and 4 in the jar.
            jar.addToContainer(Aspect.FIRE, 10);
            boolean first = hatch.requestEssentia(Aspect.FIRE, 6);
            // An aspect the jar lacks, and a hatch with no jar beside it, get nothing.
            TileEntityMultiEssentiaInputHatch alone = new TileEntityMultiEssentiaInputHatch();
            world.func_147455_a(40, 70, 50, alone);
            // Both requests are expected to fail, so || runs both; if the first one succeeded, the
            // second would not run at all.
            boolean missing = hatch.requestEssentia(Aspect.WATER, 5) || alone.requestEssentia(Aspect.FIRE, 1);
            return new int[] { first ? 1 : 0, missing ? 1 : 0, hatch.containerContains(Aspect.FIRE),
                jar.containerContains(Aspect.FIRE) };
        });
        assertArrayEquals(new int[] { 1, 0, 6, 4 }, left);
    }

    @Test
    void essentiaSupplyDrawsWholeCraftsFromHatches() {
        host();
        TileEntityEssentiaHatch hatch = new TileEntityEssentiaHatch();
        hatch.addToContainer(Aspect.FIRE, 10);
        // A null hatch is refused.
        EssentiaSupply supply = new EssentiaSupply("test");
        assertFalse(supply.addHatch(null));
        assertTrue(supply.addHatch(hatch));
        AspectList need = new AspectList().add(Aspect.FIRE, 5);
        // Worked numbers: 10 fire at 5 per craft affords 2 crafts.
        assertEquals(2, supply.getAffordableCrafts(need, 10));
        // Asking for 3 crafts fails and takes nothing: the hatch still holds 10, so only whole,
        // affordable batches are drawn.
        assertFalse(supply.consume(need, 3, 0));
        assertEquals(10, hatch.containerContains(Aspect.FIRE));
        assertTrue(supply.consume(need, 2, 0));
        assertEquals(0, hatch.containerContains(Aspect.FIRE));
    }

    @Test
    void thaumicEnergisticsInjectsUpToTheJarsRoom() {
        host();
        IThETransportPermissions permissions = ThEApi.instance().transportPermissions();
        // The jar is never placed in a world; the permission check and the inject only need the
        // tile.
        TileEntityMultiEssentiaJar jar = new TileEntityMultiEssentiaJar();
        // Registered by ThaumicEnergisticsCompat.postInit at start.
        assertTrue(permissions.canInjectToAspectContainerTile(jar));
        jar.addToContainer(Aspect.WATER, 4000);
        // Worked numbers: 4000 water leaves room for 96, so 200 fire simulated returns 96 and the
        // total stays 4000.
        assertEquals(96, ThaumicEnergisticsCompat.injectIntoMultiContainer(jar, jar, 200, Aspect.FIRE,
            Actionable.SIMULATE, permissions));
        assertEquals(4000, jar.getTotalAmount());
        // A zero amount and a null aspect both inject nothing.
        assertEquals(0, ThaumicEnergisticsCompat.injectIntoMultiContainer(jar, jar, 0, Aspect.FIRE,
            Actionable.MODULATE, permissions));
        assertEquals(0, ThaumicEnergisticsCompat.injectIntoMultiContainer(jar, jar, 200, null,
            Actionable.MODULATE, permissions));
        assertEquals(96, ThaumicEnergisticsCompat.injectIntoMultiContainer(jar, jar, 200, Aspect.FIRE,
            Actionable.MODULATE, permissions));
        assertEquals(4096, jar.getTotalAmount());
    }

    @Test
    void aspectDisplayStacksAreWispEssences() {
        // Worked numbers: one stack per aspect in list order, with the stack size equal to the
        // aspect amount (5 and 3). The second stack's tag names its aspect by key.
        ItemStack[] stacks = TCRecipeTools
            .createAspectDisplayStacks(new AspectList().add(Aspect.FIRE, 5).add(Aspect.WATER, 3));
        assertEquals(2, stacks.length);
        assertInstanceOf(ItemWispEssence.class, stacks[0].func_77973_b());
        assertEquals(5, stacks[0].field_77994_a);
        assertEquals(3, stacks[1].field_77994_a);
        assertEquals("aqua", stacks[1].func_77978_p().func_150295_c("Aspects", 10).func_150305_b(0).func_74779_i("key"));
    }

    @Test
    void greenhouseBucketsOnlyTakeTheirModsSeed() {
        host();
        // A stack of 3 infused seeds makes an infused seed bucket; a fresh, unregistered Item gets
        // no bucket.
        ItemStack stack = new ItemStack(GameRegistry.findItem("ThaumicTinkerer", "infusedSeeds"), 3);
        assertInstanceOf(GreenHouseInfusedSeedBucket.class, GreenHouseInfusedSeedBucket.factory.tryCreateBucket(stack));
        assertNull(GreenHouseInfusedSeedBucket.factory.tryCreateBucket(new ItemStack(new Item())));
        // The seed is not Thaumic Bases' cactus.
        assertNull(GreenHouseRainbowCactusBucket.factory.tryCreateBucket(stack));
        ItemStack cactus = new ItemStack(GameRegistry.findItem("thaumicbases", "rainbowCactus"));
        assertInstanceOf(GreenHouseRainbowCactusBucket.class, GreenHouseRainbowCactusBucket.factory.tryCreateBucket(cactus));
    }

    /** An infusion provider on a grid of its own whose one cell holds essentia; it gives on the first take only. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static final class Provider extends TileInfusionProvider implements ICellContainer, IMEInventory<AEEssentiaStack> {
        // The one cell's content. injectItems adds to it only on MODULATE, and extractItems lowers
        // sizes in place, leaving spent stacks in the list at size 0.
        final StackList<AEEssentiaStack> stored = new StackList<>();
        // Counts calls to takeFromContainer; only the first one may succeed.
        int takes;

        // Gives one handler that wraps this provider for the essentia type and none for any other
        // type, so the provider is its own single cell.
        public List<IMEInventoryHandler> getCellArray(IAEStackType<?> type) {
            return type == AEEssentiaStackType.ESSENTIA_STACK_TYPE ? List.of(new MEInventoryHandler<>(this, type)) : List.of();
        }

        // Nothing is persisted for this cell.
        public void saveChanges(IMEInventory cell) {}

        // Returning null means no leftover: every input counts as accepted, but it is stored only
        // on MODULATE.
        public AEEssentiaStack injectItems(AEEssentiaStack input, Actionable mode, BaseActionSource src) {
            if (mode == Actionable.MODULATE) stored.add(input.copy());
            return null;
        }

        // Worked case: with 5 fire stored, a request for 3 on MODULATE leaves 2 and returns a copy
        // sized 3. A request for 6 returns 5. A missing aspect or an empty stack returns null.
        public AEEssentiaStack extractItems(AEEssentiaStack request, Actionable mode, BaseActionSource src) {
            AEEssentiaStack present = stored.findPrecise(request);
            long taken = present == null ? 0 : Math.min(present.getStackSize(), request.getStackSize());
            if (taken == 0) return null;
            if (mode == Actionable.MODULATE) present.setStackSize(present.getStackSize() - taken);
            return request.copy().setStackSize(taken);
        }

        // Lists copies, so callers cannot change the stored sizes through the returned list.
        public IItemList<AEEssentiaStack> getAvailableItems(IItemList<AEEssentiaStack> out, int iteration) {
            for (AEEssentiaStack stack : stored) out.add(stack.copy());
            return out;
        }

        @Override
        public boolean takeFromContainer(Aspect aspect, int amount) {
            return takes++ == 0 && super.takeFromContainer(aspect, amount);
        }
    }

    // A provider refusing mid-draw gets back what it gave, the hatch keeps its essentia and commits pause.
    @Test
    void aProviderRefusingMidDrawIsRefundedAndPausesCommits() throws ReflectiveOperationException {
        // Worked numbers: the hatch holds 2 fire and the provider 5 fire and 5 water. The need of
        // 7 fire and 5 water is covered exactly once, so 1 craft is affordable. Consuming at time
        // 1000 fails because the provider refuses its second take.
        Host host = host();
        Provider provider = new Provider();
        // The provider's proxy is made ready on the server thread, with a fresh grid and the
        // host's world, before any essentia is stored.
        host.callOnServer(() -> {
            provider.getProxy().onReady(new appeng.me.Grid(), host.world());
            return null;
        });
        provider.stored.add(new AEEssentiaStack(Aspect.FIRE, 5));
        provider.stored.add(new AEEssentiaStack(Aspect.WATER, 5));
        TileEntityEssentiaHatch hatch = new TileEntityEssentiaHatch();
        hatch.addToContainer(Aspect.FIRE, 2);
        EssentiaSupply supply = new EssentiaSupply("test");
        assertTrue(supply.addHatch(hatch));
        assertTrue(supply.addProvider(provider));
        AspectList need = new AspectList().add(Aspect.FIRE, 7).add(Aspect.WATER, 5);
        assertEquals(1, supply.getAffordableCrafts(need, 4));
        assertFalse(supply.consume(need, 1, 1000));
        // After the failed draw, the provider's network is back to 5 and 5 and the hatch still
        // holds 2.
        assertEquals(5, InfusionProviders.networkAmount(provider, Aspect.FIRE));
        assertEquals(5, InfusionProviders.networkAmount(provider, Aspect.WATER));
        assertEquals(2, hatch.containerContains(Aspect.FIRE));
        // An order is taken only while the provider's network stores enough of the aspect.
        assertTrue(InfusionProviders.order(provider, Aspect.FIRE, 5));
        assertFalse(InfusionProviders.order(provider, Aspect.FIRE, 6));
        // The refusal at 1000 blocks commits through 1199 and lifts at 1200.
        assertTrue(supply.isCommitBlocked(1199));
        assertFalse(supply.isCommitBlocked(1200));
        // Without Thaumic Energistics no provider holds or takes anything.
        assertEquals(0L, (long) CompatHooksTest.without("thaumicenergistics",
            () -> InfusionProviders.networkAmount(provider, Aspect.FIRE)));
        assertEquals(0L, (long) CompatHooksTest.without("thaumicenergistics",
            () -> InfusionProviders.giveBack(provider, Aspect.FIRE, 5)));
        // A negative amount gives back nothing, even with Thaumic Energistics present.
        assertEquals(0L, InfusionProviders.giveBack(provider, Aspect.FIRE, -5));
    }

    // The owner's research survives NBT; an empty key needs none, a null or unknown one never passes.
    @Test
    void ownerResearchCacheKeepsItsResearchInNbt() {
        // Builds the saved form by hand: one research entry and an owner name.
        NBTTagCompound saved = new NBTTagCompound();
        NBTTagList list = new NBTTagList();
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74778_a("ResearchName", "@GTNL_TEST");
        list.func_74742_a(entry);
        saved.func_74782_a("Research", list);
        saved.func_74778_a("ResearchOwner", "Steve");
        OwnerResearchCache cache = new OwnerResearchCache();
        cache.readFromNBT(saved);
        NBTTagCompound written = new NBTTagCompound();
        cache.writeToNBT(written);
        // Writing after reading must reproduce the saved tag exactly.
        assertEquals(saved, written);
        assertTrue(cache.isComplete("Steve", "@GTNL_TEST"));
        // An empty key needs no research; a null or unknown key never passes.
        assertTrue(cache.isComplete("Steve", ""));
        assertFalse(cache.isComplete("Steve", null));
        assertFalse(cache.isComplete("Steve", "GTNL_UNKNOWN"));
        // Another owner's research is not the cached one.
        assertFalse(cache.isComplete("Alex", "@GTNL_TEST"));
    }
}
