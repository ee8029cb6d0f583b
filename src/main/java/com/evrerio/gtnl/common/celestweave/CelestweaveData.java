package com.evrerio.gtnl.common.celestweave;

import com.google.common.collect.MapMaker;
import com.evrerio.gtnl.common.equipment.EquipmentModules;
import com.evrerio.gtnl.common.equipment.EquipmentTag;
import com.evrerio.gtnl.common.item.items.armor.CelestweaveArmor;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * Static accessors for the Celestweave NBT layout — how modules, their settings, their held items,
 * their disabled/hidden flags and the visual cosmetic are stored.
 */
public class CelestweaveData {

    public static final String ROOT = "Celestweave";
    public static final String MODULES = "Modules";
    public static final String DISABLED = "Disabled";
    public static final String HIDDEN = "Hidden";
    public static final String COSMETIC = "Cosmetic";
    public static final String HELD = "Held";
    public static final String SETTINGS_TAG = "Settings";

    /**
     * Module reads and writes for the shared equipment code go through this class's NBT layout.
     */
    public static final EquipmentModules.Storage MODULE_STORAGE = EquipmentModules.storage(
        CelestweaveData::moduleList,
        CelestweaveData::moduleStacks,
        CelestweaveData::writeModuleStacks);

    private static int[] slotCounts;

    // Derived-data memos keyed weakly by the NBT tag they were built from, so repeated
    // reads of unchanged NBT are a map lookup instead of a fresh NBT walk.
    private static final Map<NBTTagList, Set<CelestweaveModule>> INSTALLED = new MapMaker().weakKeys()
        .makeMap();
    private static final Map<NBTTagList, Map<CelestweaveModule, ItemStack>> HELD_ITEMS = new MapMaker().weakKeys()
        .makeMap();
    private static final Map<NBTTagList, Integer> ENERGY_TIERS = new MapMaker().weakKeys()
        .makeMap();
    private static final Map<NBTTagList, Set<String>> ID_LISTS = new MapMaker().weakKeys()
        .makeMap();
    /** Memo for {@link #activeModules(ItemStack)} keyed on the Disabled list; stores the installed set as well so a change to the installed modules bypasses the cache. */
    private record Active(Set<CelestweaveModule> installed, Set<CelestweaveModule> set) {}
    /**
     * Keyed on the Disabled list, so rewriting that list through writeIdList leaves the old entry
     * unreachable.
     */
    private static final Map<NBTTagList, Active> ACTIVE = new MapMaker().weakKeys()
        .makeMap();
    /** Memo of built-in held items — see {@link #builtInHeld}. */
    private static final Map<NBTTagCompound, ItemStack> BUILT_IN_HELD = new MapMaker().weakKeys()
        .makeMap();

    /**
     * The built-in modules that fit each piece, indexed by piece. Built once at class load.
     */
    private static final List<Set<CelestweaveModule>> BUILT_IN = new ObjectArrayList<>();
    static {
        // Four pieces, indexed 0 to 3. The list position equals the piece number.
        for (int piece = 0; piece < 4; piece++) {
            Set<CelestweaveModule> set = EnumSet.noneOf(CelestweaveModule.class);
            for (CelestweaveModule module : CelestweaveModule.values()) {
                if (module.builtIn && module.fits(piece)) set.add(module);
            }
            BUILT_IN.add(Collections.unmodifiableSet(set));
        }
    }

    /** The {@link #ROOT} compound of {@code stack}, for reading. */
    public static NBTTagCompound root(ItemStack stack) {
        return EquipmentTag.child(stack, ROOT);
    }

    /** Root compound for mutation. */
    public static NBTTagCompound rootForWrite(ItemStack stack) {
        return EquipmentTag.childForWrite(stack, ROOT);
    }

    public static ItemStack piece(EntityLivingBase entity, int piece) {
        // The equipment index is armorIndex(piece) + 1, so piece 0 reads index 4 and piece 3 reads
        // index 1. The armor's own piece must match, so a piece worn in a different slot is
        // ignored.
        ItemStack stack = entity.func_71124_b(armorIndex(piece) + 1);
        return stack != null && stack.func_77973_b() instanceof CelestweaveArmor armor && armor.field_77881_a == piece
            ? stack
            : null;
    }

    public static int armorIndex(int piece) {
        // Reverses the order: piece 0 maps to 3 and piece 3 maps to 0.
        return 3 - piece;
    }

    public static boolean isArmorSlot(EntityPlayer player, int slot) {
        // Any slot at or past the end of the main inventory array counts as an armor slot.
        return slot >= player.field_71071_by.field_70462_a.length;
    }

    public static boolean wearsAny(EntityLivingBase entity) {
        for (int piece = 0; piece < 4; piece++) {
            if (piece(entity, piece) != null) return true;
        }
        return false;
    }

    /* Module slots per piece: one plus each non-built-in module that fits the piece. */

    public static NBTTagList moduleList(ItemStack stack) {
        return root(stack).func_150295_c(MODULES, 10);
    }

    public static int moduleSlots(int piece) {
        // This is filled on first use without locking. A race only recomputes the same counts.
        // piece must be 0 to 3, or the array index throws.
        if (slotCounts == null) {
            int[] counts = new int[4];
            for (int part = 0; part < counts.length; part++) {
                // One base slot, plus one per non-built-in module that fits. Two such modules give
                // 3 slots.
                counts[part] = 1;
                for (CelestweaveModule module : CelestweaveModule.values()) {
                    if (module.fits(part) && !module.builtIn) counts[part]++;
                }
            }
            slotCounts = counts;
        }
        return slotCounts[piece];
    }

    public static int moduleSlots(ItemStack stack) {
        if (stack != null && stack.func_77973_b() instanceof CelestweaveArmor armor) {
            return moduleSlots(armor.field_77881_a);
        }
        // For null or non-Celestweave stacks, this is the largest count over all four pieces.
        int most = 0;
        for (int piece = 0; piece < 4; piece++) {
            most = Math.max(most, moduleSlots(piece));
        }
        return most;
    }

    public static ItemStack[] moduleStacks(ItemStack stack) {
        return EquipmentModules.read(moduleList(stack), moduleSlots(stack));
    }

    public static void writeModuleStacks(ItemStack stack, ItemStack[] stacks) {
        rootForWrite(stack).func_74782_a(MODULES, EquipmentModules.write(stacks));
    }

    /* GUI-installed modules plus always-installed built-ins. */

    public static Set<CelestweaveModule> installed(ItemStack stack) {
        if (stack == null)
            return Collections.emptySet();
        NBTTagCompound root = root(stack);
        // No Modules tag yet: built-ins have not been baked into NBT, but still apply.
        if (!root.func_150297_b(MODULES, 9)) return builtIn(stack);
        NBTTagList list = root.func_150295_c(MODULES, 10);
        // These memos use identity keys, which Guava applies to weak-keyed maps. A Modules list
        // edited in place would keep serving stale results. writeModuleStacks puts in a new list,
        // so the next read rebuilds.
        Set<CelestweaveModule> cached = INSTALLED.get(list);
        if (cached != null) return cached;
        // Built-ins first, GUI modules after.
        Set<CelestweaveModule> set = EnumSet.noneOf(CelestweaveModule.class);
        set.addAll(builtIn(stack));
        // Duplicate module items collapse into one EnumSet entry. Stacks that match no module are
        // skipped.
        for (ItemStack module : moduleStacks(stack)) {
            CelestweaveModule type = CelestweaveModule.of(module);
            if (type != null) set.add(type);
        }
        Set<CelestweaveModule> result = Collections.unmodifiableSet(set);
        INSTALLED.put(list, result);
        return result;
    }

    /** Built-in modules present on {@code stack}'s piece. Never NBT-backed; empty on null/non-Celestweave. */
    public static Set<CelestweaveModule> builtIn(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof CelestweaveArmor armor ? builtIn(armor.field_77881_a)
            : Collections.emptySet();
    }

    public static Set<CelestweaveModule> builtIn(int piece) {
        // An out-of-range piece gets an empty set instead of an exception.
        return piece >= 0 && piece < BUILT_IN.size() ? BUILT_IN.get(piece) : Collections.emptySet();
    }

    public static Set<CelestweaveModule> activeModules(ItemStack stack) {
        Set<CelestweaveModule> installed = installed(stack);
        // An empty installed set is returned as is, so no Disabled lookup is needed.
        if (installed.isEmpty()) return installed;
        NBTTagCompound root = root(stack);
        NBTTagList disabledList = root.func_150295_c(DISABLED, 8);
        // Empty Disabled list is the common case; short-circuit before touching the memo.
        if (disabledList.func_74745_c() == 0) return installed;
        Active cached = ACTIVE.get(disabledList);
        // The installed set is memoised per Modules list, so a rebuilt Modules list yields a new
        // set object and this identity check misses. Without a Modules tag, installed() hands back
        // the shared built-in set, which stays the same object.
        if (cached != null && cached.installed() == installed) return cached.set();
        Set<String> disabled = idList(stack, DISABLED);
        Set<CelestweaveModule> set = EnumSet.noneOf(CelestweaveModule.class);
        // Disabled ids that match no installed module have no effect.
        for (CelestweaveModule module : installed) if (!disabled.contains(module.id)) set.add(module);
        Set<CelestweaveModule> result = Collections.unmodifiableSet(set);
        ACTIVE.put(disabledList, new Active(installed, result));
        return result;
    }

    /**
     * The item a module is holding, or {@code null}. Two storage paths: built-in holders
     * ({@link CelestweaveModule#builtIn}) keep it directly under the root's {@code Held} compound;
     * GUI modules keep it on the slot item's own NBT. The returned {@link ItemStack} is a cached,
     * shared reference and must be treated as read-only.
     */
    public static ItemStack held(ItemStack stack, CelestweaveModule module) {
        if (stack == null) return null;
        if (module.builtIn) return builtInHeld(stack, module);
        NBTTagCompound root = root(stack);
        if (!root.func_150297_b(MODULES, 9)) return null;
        NBTTagList list = root.func_150295_c(MODULES, 10);
        Map<CelestweaveModule, ItemStack> cached = HELD_ITEMS.get(list);
        if (cached == null) {
            cached = new EnumMap<>(CelestweaveModule.class);
            for (ItemStack entry : moduleStacks(stack)) {
                CelestweaveModule type = CelestweaveModule.of(entry);
                // The first slot of a given type wins. Later duplicates are ignored even if they
                // hold an item.
                if (type != null && type.holdsItem && !cached.containsKey(type)) {
                    ItemStack held = heldOf(entry);
                    // Entries with no readable held item are left out, so cached.get returns null
                    // for them.
                    if (held != null) cached.put(type, held);
                }
            }
            HELD_ITEMS.put(list, cached);
        }
        return cached.get(module);
    }

    /**
     * Built-in holders keep their item directly on the armor, not on an installable module item.
     * The stack rebuilt from NBT is cached against its compound, so repeated calls avoid a fresh
     * {@link NBTTagCompound} copy and {@link ItemStack#func_77949_a} rebuild. The cached stack is
     * shared by reference.
     */
    private static ItemStack builtInHeld(ItemStack stack, CelestweaveModule module) {
        NBTTagCompound root = root(stack);
        if (!root.func_150297_b(HELD, 10)) return null;
        NBTTagCompound all = root.func_74775_l(HELD);
        if (!all.func_150297_b(module.id, 10)) return null;
        NBTTagCompound tag = all.func_74775_l(module.id);
        ItemStack cached = BUILT_IN_HELD.get(tag);
        if (cached != null) return cached;
        // Built from a copy of the tag, so the cached stack does not share NBT with the armor.
        ItemStack held = ItemStack.func_77949_a((NBTTagCompound) tag.func_74737_b());
        // A null result is not cached, so an unreadable entry is parsed again on every call.
        if (held != null) BUILT_IN_HELD.put(tag, held);
        return held;
    }

    /** Record what a built-in module is carrying; {@code null} clears it. */
    public static void writeHeld(ItemStack stack, CelestweaveModule module, ItemStack held) {
        NBTTagCompound root = rootForWrite(stack);
        // A missing Held compound, or one of another tag type, is replaced by an empty one.
        if (!root.func_150297_b(HELD, 10)) root.func_74782_a(HELD, new NBTTagCompound());
        NBTTagCompound all = root.func_74775_l(HELD);
        // The item is stored from a copy, so later changes to held do not reach the armor's NBT.
        if (held == null) all.func_82580_o(module.id);
        else all.func_74782_a(module.id, held.func_77946_l().func_77955_b(new NBTTagCompound()));
    }

    /** The item a GUI module slot item carries in its {@code Held} compound, or {@code null}. */
    public static ItemStack heldOf(ItemStack moduleStack) {
        if (moduleStack == null || !moduleStack.func_77942_o() || !moduleStack.func_77978_p()
            .func_150297_b(HELD, 10)) return null;
        return ItemStack.func_77949_a((NBTTagCompound) moduleStack.func_77978_p().func_74775_l(HELD).func_74737_b());
    }

    /** Write {@code held} into a GUI module slot item's {@code Held} compound; {@code null} removes it. */
    public static ItemStack withHeld(ItemStack moduleStack, ItemStack held) {
        // This mutates moduleStack and returns that same stack; moduleStack must not be null.
        if (!moduleStack.func_77942_o()) moduleStack.func_77982_d(new NBTTagCompound());
        if (held == null) moduleStack.func_77978_p().func_82580_o(HELD);
        else moduleStack.func_77978_p().func_74782_a(HELD, held.func_77946_l().func_77955_b(new NBTTagCompound()));
        return moduleStack;
    }

    public static NBTTagCompound settings(ItemStack stack, CelestweaveModule module) {
        // This is the read path. Values are changed through settingsForWrite, which creates the
        // compounds.
        return root(stack).func_74775_l(SETTINGS_TAG).func_74775_l(module.id);
    }

    public static NBTTagCompound settingsForWrite(ItemStack stack, CelestweaveModule module) {
        NBTTagCompound root = rootForWrite(stack);
        if (!root.func_150297_b(SETTINGS_TAG, 10)) {
            root.func_74782_a(SETTINGS_TAG, new NBTTagCompound());
        }
        NBTTagCompound all = root.func_74775_l(SETTINGS_TAG);
        // An entry of another tag type under the module id is replaced by an empty compound.
        if (!all.func_150297_b(module.id, 10)) {
            all.func_74782_a(module.id, new NBTTagCompound());
        }
        return all.func_74775_l(module.id);
    }

    /** Read a string-list tag (Disabled / Hidden) back into ids, memoised against the underlying NBTTagList. */
    public static Set<String> idList(ItemStack stack, String key) {
        NBTTagList list = root(stack).func_150295_c(key, 8);
        // Empty lists dominate (no disabled/hidden modules by default) — short-circuit so the
        // memo table stays bounded to non-default state.
        if (list.func_74745_c() == 0) return Collections.emptySet();
        Set<String> cached = ID_LISTS.get(list);
        if (cached != null) return cached;
        Set<String> set = new ObjectOpenHashSet<>();
        for (int i = 0; i < list.func_74745_c(); i++) set.add(list.func_150307_f(i));
        Set<String> result = Collections.unmodifiableSet(set);
        ID_LISTS.put(list, result);
        return result;
    }

    /** Write {@code ids} into a string-list tag. The new list replaces the old one, so the next {@link #idList} call rebuilds. */
    public static void writeIdList(ItemStack stack, String key, Set<String> ids) {
        // The list order follows the set's iteration order, which is not stable.
        NBTTagList list = new NBTTagList();
        for (String id : ids) list.func_74742_a(new NBTTagString(id));
        rootForWrite(stack).func_74782_a(key, list);
    }

    /** Add or remove {@code module}'s id in a string-list tag; rewrites the whole list only when membership changed. */
    public static void writeFlag(ItemStack stack, String key, CelestweaveModule module, boolean present) {
        Set<String> ids = new ObjectOpenHashSet<>(idList(stack, key));
        // When membership is unchanged, the NBT list is left in place, so the memos keyed on it
        // stay valid.
        if (present ? ids.add(module.id) : ids.remove(module.id)) writeIdList(stack, key, ids);
    }

    /** Installed and not disabled. */
    public static boolean active(ItemStack stack, CelestweaveModule module) {
        // This gives the same answer as activeModules(stack).contains(module) without building the
        // filtered set.
        return installed(stack).contains(module) && !idList(stack, DISABLED).contains(module.id);
    }

    /** Effective visibility — hiding never affects installation or function. */
    public static boolean shown(ItemStack stack, CelestweaveModule module) {
        // Installed modules that are not hideable always count as shown.
        return installed(stack).contains(module) && (!module.hideable() || !idList(stack, HIDDEN).contains(module.id));
    }

    /**
     * Energy tier of the installed modules, or 0 without a Modules tag. Memoised per module list.
     */
    public static int energyTier(ItemStack stack) {
        if (stack == null) return 0;
        NBTTagCompound root = root(stack);
        // Without a Modules list the tier is 0, and built-ins are not counted.
        if (!root.func_150297_b(MODULES, 9)) return 0;
        NBTTagList list = root.func_150295_c(MODULES, 10);
        Integer cached = ENERGY_TIERS.get(list);
        if (cached != null) return cached;
        int tier = EquipmentModules.energyTier(moduleStacks(stack));
        ENERGY_TIERS.put(list, tier);
        return tier;
    }

    /** The stored cosmetic, or the default instance before any cosmetic is recorded. */
    public static CelestweaveCosmetic cosmetic(ItemStack stack) {
        NBTTagCompound root = root(stack);
        return root.func_150297_b(COSMETIC, 10) ? CelestweaveCosmetic.read(root.func_74775_l(COSMETIC))
            : CelestweaveCosmetic.DEFAULT;
    }

    public static void writeCosmetic(ItemStack stack, CelestweaveCosmetic cosmetic) {
        rootForWrite(stack).func_74782_a(COSMETIC, cosmetic.write());
    }

    /* Mutations return whether anything was applied. */

    public static boolean setEnabled(ItemStack stack, CelestweaveModule module, boolean enabled) {
        if (!hasInstalled(stack, module)) return false;
        // A true result means the module is installed; the flag may already have had this value.
        writeFlag(stack, DISABLED, module, !enabled);
        return true;
    }

    public static boolean setShown(ItemStack stack, CelestweaveModule module, boolean shown) {
        // Non-hideable modules reject the change, in line with shown() ignoring their Hidden
        // entry.
        if (!hasInstalled(stack, module) || !module.hideable()) return false;
        writeFlag(stack, HIDDEN, module, !shown);
        return true;
    }

    public static boolean setValue(ItemStack stack, CelestweaveModuleSetting setting, float value) {
        // NaN and infinite values are rejected before anything is written.
        if (!Float.isFinite(value) || !hasInstalled(stack, setting.module)) return false;
        setting.write(stack, value);
        return true;
    }

    public static boolean setCosmetic(ItemStack stack, CelestweaveCosmeticOption option, float value) {
        if (stack == null || !Float.isFinite(value)) return false;
        // The current cosmetic, or the default when none is stored, has the option applied and is
        // written back whole.
        writeCosmetic(stack, cosmetic(stack).with(option, value));
        return true;
    }

    private static boolean hasInstalled(ItemStack stack, CelestweaveModule module) {
        return stack != null && module != null && installed(stack).contains(module);
    }
}
