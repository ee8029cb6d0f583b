/*
 * Defines one piece of a four-piece powered armour set whose protection and mod hooks depend on
 * stored energy and installed modules. Each instance stands for a single slot, held in
 * field_77881_a (HEAD to BOOTS), and that index selects its name, model, absorption share and
 * which hooks apply. Nearly every hook goes through `on`, which needs the module active and energy
 * above zero. Head-only reveal hooks also pass through `revealing` to forward to an item held
 * inside the module. `getProperties` scales absorption by damage type, charge, slot share and the
 * number of pieces worn, and `buildUI` ties the settings screen to an energy-clamping container.
 */
package com.evrerio.gtnl.common.item.items.armor;

import com.cleanroommc.modularui.api.IGuiHolder;
import com.cleanroommc.modularui.factory.PlayerInventoryGuiData;
import com.cleanroommc.modularui.screen.ModularPanel;
import com.cleanroommc.modularui.screen.ModularScreen;
import com.cleanroommc.modularui.screen.UISettings;
import com.cleanroommc.modularui.value.sync.PanelSyncManager;
import com.evrerio.gtnl.client.celestweave.CelestweaveArmorModel;
import com.evrerio.gtnl.common.celestweave.CelestweaveData;
import com.evrerio.gtnl.common.celestweave.CelestweaveEnergy;
import com.evrerio.gtnl.common.celestweave.CelestweaveModule;
import com.evrerio.gtnl.common.equipment.EquipmentEnergy;
import com.evrerio.gtnl.common.equipment.IEquipmentElectricItem;
import com.evrerio.gtnl.common.equipment.IEquipmentItem;
import com.evrerio.gtnl.common.gui.ScreenThemes;
import com.evrerio.gtnl.common.gui.equipment.CelestweaveGui;
import com.evrerio.gtnl.common.gui.equipment.EquipmentContainer;
import com.evrerio.gtnl.common.item.GTNLCreativeTabs;
import com.evrerio.gtnl.compat.holoinventory.HoloGlasses;
import com.evrerio.gtnl.compat.thaumcraft.CelestweaveVis;
import com.evrerio.gtnl.utils.enums.GTNLItemList;

import cpw.mods.fml.common.Optional;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import forestry.api.apiculture.IArmorApiaristMulti;
import forestry.api.core.IArmorNaturalist;

import gregtech.api.hazards.Hazard;
import gregtech.api.hazards.IHazardProtector;

import java.util.List;

import net.dries007.holoInventory.api.IHoloGlasses;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.StatCollector;
import net.minecraftforge.common.ISpecialArmor;
import net.minecraftforge.common.util.EnumHelper;

import thaumcraft.api.IGoggles;
import thaumcraft.api.IVisDiscountGear;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.nodes.IRevealer;

import vazkii.botania.api.mana.IManaDiscountArmor;

@Optional.InterfaceList(
    value = { @Optional.Interface(iface = "forestry.api.apiculture.IArmorApiaristMulti", modid = "Forestry"),
        @Optional.Interface(iface = "forestry.api.core.IArmorNaturalist", modid = "Forestry"),
        @Optional.Interface(iface = "net.dries007.holoInventory.api.IHoloGlasses", modid = "holoinventory") })
public class CelestweaveArmor extends ItemArmor implements IEquipmentElectricItem, IEquipmentItem, ISpecialArmor,
    IHazardProtector, IGuiHolder<PlayerInventoryGuiData>, IGoggles, IRevealer, IVisDiscountGear, IManaDiscountArmor,
    IArmorApiaristMulti, IArmorNaturalist, IHoloGlasses {

    // Slot indices passed to ItemArmor as the armour type; they index NAMES and SHARE and are
    // compared against field_77881_a by the slot-specific hooks.
    public static final int HEAD = 0;
    public static final int CHEST = 1;
    public static final int LEGS = 2;
    public static final int BOOTS = 3;
    public static final int PIECES = 4;

    // Durability factor and enchantability are 0; the array gives the displayed armour points per
    // slot, read back by getArmorDisplay.
    public static final ArmorMaterial MATERIAL = EnumHelper
        .addArmorMaterial("GTNL_CELESTWEAVE", 0, new int[] { 3, 8, 6, 3 }, 0);

    public static final String[] NAMES = { "celestweave_oculus", "celestweave_core", "celestweave_conduit",
        "celestweave_stride", };

    /**
     * Blank armour texture; the visible look comes from {@link CelestweaveArmorModel}.
     */
    private static final String BLANK_TEXTURE = "sciencenotleisure:textures/models/armor/celestweave_blank.png";

    // Per-slot fraction of absorption, indexed by slot and summing to 1.0, so the chest carries
    // the largest part.
    private static final double[] SHARE = { 0.15, 0.40, 0.30, 0.15 };

    // Base absorption ratios by damage category; getProperties picks exactly one of these four.
    private static final double UNBLOCKABLE_RATIO = 0.30;
    private static final double MAGIC_RATIO = 0.40;
    private static final double FIRE_OR_EXPLOSION_RATIO = 0.70;
    private static final double PHYSICAL_RATIO = 0.60;
    // Applied when this piece has no energy, e.g. physical 0.60 drops to 0.15.
    private static final double UNPOWERED_FACTOR = 0.25;

    private static final float TERRASTEEL_MANA_DISCOUNT = 0.40F;

    private static final int APIARIST_PROTECTION = 4;

    // Pose value written to the model's held-item field while the player is blocking.
    private static final int BLOCKING_POSE = 3;

    // Set multiplier is SET_BASE plus this bonus per worn piece: one piece gives 1.0, a full set
    // of four gives 1.375.
    private static final double SET_BASE = 0.875;
    private static final double SET_BONUS_PER_PIECE = 0.125;

    // ISpecialArmor orders armour by this value, so unblockable handling ranks above fire, magic
    // or explosion, which rank above plain physical.
    private static final int UNBLOCKABLE_PRIORITY = 2;
    private static final int SPECIAL_PRIORITY = 1;
    private static final int PHYSICAL_PRIORITY = 0;

    // pieceIndex must be 0 to 3 because it indexes NAMES and is the armour type; the stack size is
    // set to one and no damage value is used.
    public CelestweaveArmor(int pieceIndex, GTNLItemList itemList) {
        super(MATERIAL, 0, pieceIndex);
        this.func_77625_d(1);
        this.func_77656_e(0);
        this.func_77655_b("gtnl." + NAMES[pieceIndex]);
        this.func_111206_d("sciencenotleisure:" + NAMES[pieceIndex]);
        this.func_77637_a(GTNLCreativeTabs.GTNotLeisureItem);
        GameRegistry.registerItem(this, NAMES[pieceIndex]);
        itemList.set(new ItemStack(this));
    }

    // Both conditions are needed, so an empty piece loses every module effect even when the module
    // is switched on.
    private boolean on(ItemStack stack, CelestweaveModule module) {
        return CelestweaveData.active(stack, module) && EquipmentEnergy.read(stack) > 0;
    }

    public String getArmorTexture(ItemStack stack, Entity entity, int slot, String type) {
        return BLANK_TEXTURE;
    }

    @SideOnly(Side.CLIENT)
    public ModelBiped getArmorModel(EntityLivingBase wearer, ItemStack stack, int slot) {
        // The pose fields below are overwritten on every call, so nothing carries over between
        // wearers.
        CelestweaveArmorModel model = CelestweaveArmorModel.forPiece(this.field_77881_a);

        model.field_78117_n = wearer != null && wearer.func_70093_af();
        model.field_78093_q = wearer != null && wearer.func_70115_ae();
        model.field_78091_s = wearer != null && wearer.func_70631_g_();

        // Cleared first so a null wearer or an empty hand renders in the neutral pose.
        model.field_78118_o = false;
        model.field_78120_m = 0;

        if (wearer != null) {
            ItemStack equipped = wearer.func_70694_bm();
            model.field_78120_m = equipped != null ? 1 : 0;

            // Only players report a use count; blocking sets the blocking pose and drawing a bow
            // sets the aim flag, and any other action keeps the plain held pose.
            if (equipped != null && wearer instanceof EntityPlayer
                && ((EntityPlayer) wearer).func_71052_bv() > 0) {
                EnumAction action = equipped.func_77975_n();
                if (action == EnumAction.block) model.field_78120_m = BLOCKING_POSE;
                else if (action == EnumAction.bow) model.field_78118_o = true;
            }
        }

        return model;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List<String> lines, boolean advanced) {
        // First line shows stored energy against the capacity computed for this stack.
        lines.add(
            StatCollector.func_74837_a(
                "item.gtnl.celestweave.tooltip.energy",
                EquipmentEnergy.format(EquipmentEnergy.read(stack)),
                EquipmentEnergy.format(CelestweaveEnergy.capacity(stack))));
        for (CelestweaveModule module : CelestweaveData.installed(stack)) {
            // Built-in modules are listed only when they hold an item.
            if (module.builtIn && CelestweaveData.held(stack, module) == null) continue;
            // Green marks an active module and grey an inactive one; the disabled and hidden notes
            // are added independently.
            String line = (CelestweaveData.active(stack, module) ? "§a- " : "§7- ")
                + StatCollector.func_74838_a("item.gtnl.celestweave_module." + module.id + ".name");
            if (!CelestweaveData.active(stack, module)) {
                line += " " + StatCollector.func_74838_a("item.gtnl.celestweave.tooltip.disabled");
            }
            if (!CelestweaveData.shown(stack, module)) {
                line += " " + StatCollector.func_74838_a("item.gtnl.celestweave.tooltip.hidden");
            }
            lines.add(line);
        }
        lines.add(StatCollector.func_74838_a("item.gtnl.celestweave.tooltip.configure"));
    }

    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tabs, List<ItemStack> stacks) {
        // Lists both an empty stack and a fully charged one.
        stacks.add(new ItemStack(this));
        stacks.add(charged());
    }

    public boolean showDurabilityBar(ItemStack stack) {
        return true;
    }

    public double getDurabilityForDisplay(ItemStack stack) {
        // The bar shows missing energy: a stack at 25% charge reports 0.75.
        return 1.0 - CelestweaveEnergy.fraction(stack);
    }

    public int func_77619_b() {
        return 0;
    }

    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        return false;
    }

    @Override
    public boolean func_82789_a(ItemStack stack, ItemStack repairItem) {
        return false;
    }

    @Override
    public int energyTier(ItemStack stack) {
        return CelestweaveData.energyTier(stack);
    }

    @Override
    public double capacity(ItemStack stack) {
        return CelestweaveEnergy.capacity(stack);
    }

    public ArmorProperties getProperties(EntityLivingBase player, ItemStack armor, DamageSource source, double damage,
        int slot) {
        // Void damage gets zero absorption, so the armour never blocks falling out of the world.
        if (source == DamageSource.field_76380_i) {
            return new ArmorProperties(0, 0D, 0);
        }

        // Counts worn pieces of this set on the wearer, whatever piece is asked; it drives the set
        // multiplier.
        int worn = 0;
        for (int i = 0; i < PIECES; i++) {
            if (CelestweaveData.piece(player, i) != null) worn++;
        }

        double ratio;
        // Order matters: unblockable wins over magic, and fire or explosion is chosen only when
        // the source is none of the earlier kinds.
        if (source.func_76363_c()) {
            ratio = UNBLOCKABLE_RATIO;
        } else if (source.func_82725_o()) {
            ratio = MAGIC_RATIO;
        } else if (!source.func_76347_k() && !source.func_94541_c()) {
            ratio = PHYSICAL_RATIO;
        } else {
            ratio = FIRE_OR_EXPLOSION_RATIO;
        }

        if (EquipmentEnergy.read(armor) <= 0) ratio *= UNPOWERED_FACTOR;

        // Priority follows the same categories, but fire and explosion share a rank with magic.
        int priority = source.func_76363_c() ? UNBLOCKABLE_PRIORITY
            : source.func_82725_o() || source.func_76347_k() || source.func_94541_c() ? SPECIAL_PRIORITY
                : PHYSICAL_PRIORITY;

        // Worked example: powered chest, physical hit, full set gives 0.60 × 0.40 × 1.375 = 0.33;
        // the max value passed leaves that absorption uncapped by amount.
        double absorb = ratio * SHARE[this.field_77881_a] * (SET_BASE + SET_BONUS_PER_PIECE * worn);
        return new ArmorProperties(priority, absorb, Integer.MAX_VALUE);
    }

    // Armour points come from the material per slot, e.g. 8 for the chest.
    public int getArmorDisplay(EntityPlayer player, ItemStack armor, int slot) {
        return MATERIAL.func_78044_b(this.field_77881_a);
    }

    // Empty body, so hits never wear the armour down.
    public void damageArmor(EntityLivingBase entity, ItemStack stack, DamageSource source, int damage, int slot) {}

    // Partial protection is never given; protection comes only through protectsAgainstFully.
    public boolean protectsAgainst(ItemStack armor, Hazard hazard) {
        return false;
    }

    public boolean protectsAgainstFully(EntityLivingBase entity, ItemStack armor, Hazard hazard) {
        // Full hazard protection depends only on the chest piece: with a wearer the worn chest is
        // checked, and without one only a chest stack can answer for itself.
        ItemStack torso = entity != null ? CelestweaveData.piece(entity, CHEST)
            : this.field_77881_a == CHEST ? armor : null;
        return torso != null && on(torso, CelestweaveModule.HAZARD);
    }

    // Returns the item stored in the revealing module, and only for a powered head piece with that
    // module active; every other case gives null.
    private ItemStack revealing(ItemStack armor) {
        return this.field_77881_a == HEAD && on(armor, CelestweaveModule.REVEALING)
            ? CelestweaveData.held(armor, CelestweaveModule.REVEALING)
            : null;
    }

    @Override
    public boolean showIngamePopups(ItemStack armor, EntityLivingBase entity) {
        ItemStack held = revealing(armor);
        // Forwards to the stored goggles, so popups show only if that item would show them itself.
        return held != null && held.func_77973_b() instanceof IGoggles goggles
            && goggles.showIngamePopups(held, entity);
    }

    @Override
    public boolean showNodes(ItemStack armor, EntityLivingBase entity) {
        ItemStack held = revealing(armor);
        return held != null && held.func_77973_b() instanceof IRevealer revealer && revealer.showNodes(held, entity);
    }

    @Override
    public int getVisDiscount(ItemStack armor, EntityPlayer player, Aspect aspect) {
        // Own vis discount for this slot, plus the stored item's discount when it is vis discount
        // gear.
        int discount = CelestweaveVis.discount(player, this.field_77881_a, armor);
        ItemStack held = revealing(armor);
        if (held != null && held.func_77973_b() instanceof IVisDiscountGear gear) {
            discount += gear.getVisDiscount(held, player, aspect);
        }
        return discount;
    }

    @Override
    public void beforeSettingsOpen(EntityPlayerMP player, ItemStack armor) {
        // Write the player's current energy to the stacks before the settings screen opens.
        CelestweaveEnergy.flush(player);
    }

    public float getDiscount(ItemStack armor, int slot, EntityPlayer player) {
        // Only a powered chest with the terrasteel module active gives a mana discount of 0.40;
        // every other case gives none.
        return this.field_77881_a == CHEST && on(armor, CelestweaveModule.TERRASTEEL) ? TERRASTEEL_MANA_DISCOUNT : 0F;
    }

    @Optional.Method(modid = "Forestry")
    public boolean protectEntity(EntityLivingBase entity, ItemStack armor, String type, boolean doProtect) {
        // Each Forestry hook needs the apiarist module active and energy present on this piece.
        return on(armor, CelestweaveModule.APIARIST);
    }

    @Optional.Method(modid = "Forestry")
    public boolean protectPlayer(EntityPlayer player, ItemStack armor, String type, boolean doProtect) {
        return on(armor, CelestweaveModule.APIARIST);
    }

    @Optional.Method(modid = "Forestry")
    public int getProtectionCount(EntityLivingBase entity, ItemStack armor, String type) {
        // A protecting piece reports four protection points.
        return on(armor, CelestweaveModule.APIARIST) ? APIARIST_PROTECTION : 0;
    }

    @Optional.Method(modid = "Forestry")
    public boolean canSeePollination(EntityPlayer player, ItemStack armor, boolean doSee) {
        // Seeing pollination is limited to the head piece.
        return this.field_77881_a == HEAD && on(armor, CelestweaveModule.APIARIST);
    }

    @Optional.Method(modid = "holoinventory")
    @Override
    public boolean shouldRender(ItemStack armor) {
        // Holo rendering needs a powered head piece with the module active, then defers to the
        // item held in that module.
        if (this.field_77881_a != HEAD || !on(armor, CelestweaveModule.HOLO)) return false;
        return HoloGlasses.shouldRender(CelestweaveData.held(armor, CelestweaveModule.HOLO));
    }

    @SideOnly(Side.CLIENT)
    @Override
    public ModularScreen createScreen(PlayerInventoryGuiData data, ModularPanel mainPanel) {
        // Client screen for the settings panel, styled with the set's theme.
        return new ModularScreen("sciencenotleisure", mainPanel).useTheme(ScreenThemes.celestweave());
    }

    @Override
    public ModularPanel buildUI(PlayerInventoryGuiData data, PanelSyncManager syncManager, UISettings settings) {
        CelestweaveGui gui = new CelestweaveGui(data, syncManager);
        // The container is tied to the slot the armour was opened from and clamps energy through
        // CelestweaveEnergy.
        settings.customContainer(
            () -> new EquipmentContainer(data.getSlotIndex(), gui, CelestweaveEnergy::clamp));
        // The screen stays usable only while the player is alive and the stack in use is still
        // this item; swapping it away closes access.
        settings.canInteractWith(player -> {
            ItemStack held = data.getUsedItemStack();
            return !player.field_70128_L && held != null && held.func_77973_b() == this;
        });
        return gui.build();
    }
}
