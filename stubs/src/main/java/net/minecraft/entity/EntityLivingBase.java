// Stand-in for Minecraft 1.7.10's EntityLivingBase: only what this mod calls.
package net.minecraft.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ServersideAttributeMap;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.play.server.S0DPacketCollectItem;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {

    private BaseAttributeMap field_110155_d;
    private final Map<Integer, PotionEffect> field_70713_bf = new HashMap<>();
    public boolean field_82175_bq;
    public int field_110158_av;
    public int field_70737_aN;
    public int field_70738_aO;
    public int field_70725_aQ;
    public float field_70732_aI;
    public float field_70733_aJ;
    public int field_70771_an = 20;
    public float field_70761_aq;
    public float field_70759_as;
    protected boolean field_70703_bu;
    public float field_70702_br;
    public float field_70701_bs;
    public float field_110153_bc;
    public float field_70747_aH = 0.02F;
    private int field_70773_bE;
    private final ItemStack[] field_82180_bT = new ItemStack[5];

    public EntityLivingBase(World world) {
        super(world);
        this.field_70138_W = 0.5F;
        func_110147_ax();
        func_70606_j(func_110138_aP());
    }

    @Override
    protected void func_70088_a() {
        // Only the health slot 6 is registered here, while the game's EntityLivingBase also adds
        // data-watcher slots 7 to 9 for potion colour, ambience and arrow count.
        field_70180_af.func_75682_a(6, 1.0F);
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        // The game's version also saves a short Health, AbsorptionAmount, AttackTime and the
        // attribute map, none of which this stub writes or reads.
        tag.func_74776_a("HealF", func_110143_aJ());
        tag.func_74777_a("HurtTime", (short) field_70737_aN);
        tag.func_74777_a("DeathTime", (short) field_70725_aQ);
        NBTTagList effects = new NBTTagList();
        for (PotionEffect effect : field_70713_bf.values()) effects.func_74742_a(effect.func_82719_a(new NBTTagCompound()));
        tag.func_74782_a("ActiveEffects", effects);
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        if (tag.func_150297_b("HealF", 99)) func_70606_j(tag.func_74760_g("HealF"));
        field_70737_aN = tag.func_74765_d("HurtTime");
        field_70725_aQ = tag.func_74765_d("DeathTime");
        NBTTagList effects = tag.func_150295_c("ActiveEffects", 10);
        for (int i = 0; i < effects.func_74745_c(); i++) {
            PotionEffect effect = PotionEffect.func_82722_b(effects.func_150305_b(i));
            field_70713_bf.put(effect.func_76456_a(), effect);
        }
    }

    protected void func_110147_ax() {
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
    }

    public BaseAttributeMap func_110140_aT() {
        if (field_110155_d == null) field_110155_d = new ServersideAttributeMap();
        return field_110155_d;
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return func_110140_aT().func_111151_a(attribute);
    }

    public final float func_110143_aJ() {
        return field_70180_af.func_111145_d(6);
    }

    public void func_70606_j(float health) {
        field_70180_af.func_75692_b(6, MathHelper.func_76131_a(health, 0.0F, func_110138_aP()));
    }

    public final float func_110138_aP() {
        return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e();
    }

    @Override
    public boolean func_70089_S() {
        return !field_70128_L && func_110143_aJ() > 0.0F;
    }

    public boolean func_70631_g_() {
        return false;
    }

    @Override
    public boolean func_70067_L() {
        return !field_70128_L;
    }

    public boolean func_70613_aW() {
        return !field_70170_p.field_72995_K;
    }

    public void func_70637_d(boolean jumping) {
        this.field_70703_bu = jumping;
    }

    public abstract ItemStack func_70694_bm();

    public abstract ItemStack func_71124_b(int slot);

    public int func_70658_aO() {
        int total = 0;
        for (int slot = 1; slot <= 4; slot++) {
            ItemStack stack = func_71124_b(slot);
            if (stack != null && stack.func_77973_b() instanceof ItemArmor armor) total += armor.field_77879_b;
        }
        return total;
    }

    public Vec3 func_70040_Z() {
        float cosYaw = MathHelper.func_76134_b(-field_70177_z * 0.017453292F - (float) Math.PI);
        float sinYaw = MathHelper.func_76126_a(-field_70177_z * 0.017453292F - (float) Math.PI);
        float cosPitch = -MathHelper.func_76134_b(-field_70125_A * 0.017453292F);
        float sinPitch = MathHelper.func_76126_a(-field_70125_A * 0.017453292F);
        return Vec3.func_72443_a(sinYaw * cosPitch, sinPitch, cosYaw * cosPitch);
    }

    public void func_71038_i() {
        // The swing lasts a fixed 6 ticks here, while the game's scales it with haste and mining
        // fatigue and, on the server, sends the swing to watching players.
        if (!field_82175_bq || field_110158_av >= 3 || field_110158_av < 0) {
            field_110158_av = -1;
            field_82175_bq = true;
        }
    }

    public float func_70678_g(float partialTicks) {
        float delta = field_70733_aJ - field_70732_aI;
        if (delta < 0.0F) delta++;
        return field_70732_aI + delta * partialTicks;
    }

    public void func_110145_l(Entity mount) {
        // This always sets the rider on top of the mount, while the game's first searches the
        // blocks around the mount for a free spot.
        func_70107_b(mount.field_70165_t, mount.field_70121_D.field_72338_b + mount.field_70131_O, mount.field_70161_v);
    }

    public boolean func_82165_m(int id) {
        return field_70713_bf.containsKey(id);
    }

    public boolean func_70644_a(Potion potion) {
        return field_70713_bf.containsKey(potion.field_76415_H);
    }

    public PotionEffect func_70660_b(Potion potion) {
        return field_70713_bf.get(potion.field_76415_H);
    }

    public Collection<PotionEffect> func_70651_bq() {
        return field_70713_bf.values();
    }

    public void func_70690_d(PotionEffect effect) {
        // There is no applicability check here, so undead take regeneration and poison, which the
        // game's rejects.
        PotionEffect current = field_70713_bf.get(effect.func_76456_a());
        Potion potion = Potion.field_76425_a[effect.func_76456_a()];
        if (current != null) {
            if (potion != null) potion.func_111187_a(this, func_110140_aT(), current.func_76458_c());
            current.func_76452_a(effect);
            if (potion != null) potion.func_111185_a(this, func_110140_aT(), current.func_76458_c());
            func_70695_b(current, true);
        } else {
            field_70713_bf.put(effect.func_76456_a(), effect);
            if (potion != null) potion.func_111185_a(this, func_110140_aT(), effect.func_76458_c());
            func_70670_a(effect);
        }
    }

    public void func_82170_o(int id) {
        PotionEffect removed = field_70713_bf.remove(id);
        if (removed != null && Potion.field_76425_a[id] != null) {
            Potion.field_76425_a[id].func_111187_a(this, func_110140_aT(), removed.func_76458_c());
        }
        if (removed != null) func_70688_c(removed);
    }

    protected void func_70670_a(PotionEffect effect) {}

    protected void func_70695_b(PotionEffect effect, boolean reapply) {}

    protected void func_70688_c(PotionEffect effect) {}

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (field_70170_p.field_72995_K || func_110143_aJ() <= 0.0F) return false;
        if (source.func_76347_k() && func_70644_a(Potion.field_76426_n)) return false;
        // This stub applies no knockback, attacker tracking, hurt sound or hurt animation, all of
        // which the game's adds around the damage.
        if (field_70172_ad > field_70771_an / 2.0F) {
            if (amount <= field_110153_bc) return false;
            func_70665_d(source, amount - field_110153_bc);
        } else {
            field_70172_ad = field_70771_an;
            field_70737_aN = field_70738_aO = 10;
            func_70665_d(source, amount);
        }
        field_110153_bc = amount;
        if (func_110143_aJ() <= 0.0F) func_70645_a(source);
        return true;
    }

    /** Forge's hook first: a cancelled death leaves the entity as the listener set it. */
    public void func_70645_a(DamageSource source) {
        // Nothing follows the event here, while the game's goes on to drop loot, credit the killer
        // and broadcast the death.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    /** Landing after a fall: Forge's hook may cancel or shorten it, then damage beyond 3 blocks. */
    @Override
    protected void func_70069_a(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        PotionEffect jump = field_70713_bf.get(8);
        int damage = (int) Math.ceil(event.distance - 3.0F - (jump == null ? 0 : jump.func_76458_c() + 1));
        if (damage > 0) func_70097_a(DamageSource.field_76379_h, damage);
    }

    protected void func_70665_d(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.ammount <= 0.0F) return;
        amount = event.ammount;
        amount = func_70655_b(source, amount);
        if (func_82165_m(11) && source != DamageSource.field_76380_i) {
            int resistance = (field_70713_bf.get(11).func_76458_c() + 1) * 5;
            amount = amount * (25 - resistance) / 25.0F;
        }
        // Absorption and enchantment protection are not applied here, while the game's takes both
        // off before health.
        if (amount > 0.0F) func_70606_j(func_110143_aJ() - amount);
    }

    /** The armour's share of a hit: the plain armour value, for damage that armour can block. */
    protected float func_70655_b(DamageSource source, float amount) {
        return source.func_76363_c() ? amount : amount * (25 - func_70658_aO()) / 25.0F;
    }

    /** Forge's hook first: a cancelled LivingUpdateEvent skips the whole update. */
    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        super.func_70071_h_();
        // On the server, a changed held item or armour piece swaps its attribute modifiers for the new one's.
        for (int slot = 0; slot < 5 && !field_70170_p.field_72995_K; slot++) {
            ItemStack was = field_82180_bT[slot], now = func_71124_b(slot);
            if (ItemStack.func_77989_b(now, was)) continue;
            if (was != null) func_110140_aT().func_111148_a(was.func_77973_b().func_111205_h());
            // The game's also sends the new piece to players tracking the entity, but this stub
            // only swaps the modifiers.
            if (now != null) func_110140_aT().func_111147_b(now.func_77973_b().func_111205_h());
            field_82180_bT[slot] = now == null ? null : now.func_77946_l();
        }
        field_70732_aI = field_70733_aJ;
        if (field_82175_bq) {
            if (++field_110158_av >= 6) {
                field_110158_av = 0;
                field_82175_bq = false;
            }
        } else {
            field_110158_av = 0;
        }
        field_70733_aJ = field_110158_av / 6.0F;
        if (field_70737_aN > 0) field_70737_aN--;
        Iterator<PotionEffect> effects = field_70713_bf.values().iterator();
        while (effects.hasNext()) {
            PotionEffect effect = effects.next();
            if (!effect.func_76455_a(this)) {
                effects.remove();
                Potion potion = Potion.field_76425_a[effect.func_76456_a()];
                if (potion != null) potion.func_111187_a(this, func_110140_aT(), effect.func_76458_c());
                func_70688_c(effect);
            }
        }
        // This only removes the entity, while the game's also drops experience and spawns death
        // particles at tick 20.
        if (func_110143_aJ() <= 0.0F && ++field_70725_aQ >= 20) func_70106_y();
        func_70636_d();
    }

    /** The AI where this side runs it, then the entity moves by its heading and its motion. */
    public void func_70636_d() {
        if (field_70773_bE > 0) field_70773_bE--;
        if (Math.abs(field_70159_w) < 0.005D) field_70159_w = 0.0D;
        if (Math.abs(field_70181_x) < 0.005D) field_70181_x = 0.0D;
        if (Math.abs(field_70179_y) < 0.005D) field_70179_y = 0.0D;
        if (!field_70170_p.field_72995_K) func_70626_be();
        if (!field_70703_bu) {
            field_70773_bE = 0;
        } else if (field_70122_E && field_70773_bE == 0) {
            func_70664_aZ();
            field_70773_bE = 10;
        }
        field_70702_br *= 0.98F;
        field_70701_bs *= 0.98F;
        func_70612_e(field_70702_br, field_70701_bs);
    }

    /** A jump off the ground (the jump potion lifts it, sprinting pushes it ahead); then Forge's LivingJumpEvent. */
    protected void func_70664_aZ() {
        field_70181_x = 0.41999998688697815D;
        PotionEffect boost = field_70713_bf.get(8);
        if (boost != null) field_70181_x += (boost.func_76458_c() + 1) * 0.1F;
        if (func_70051_ag()) {
            float yaw = field_70177_z * 0.017453292F;
            field_70159_w -= MathHelper.func_76126_a(yaw) * 0.2F;
            field_70179_y += MathHelper.func_76134_b(yaw) * 0.2F;
        }
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    /** Out of water, plainly: the heading's push (the ground's friction on it), the move, then gravity and drag. */
    public void func_70612_e(float strafe, float forward) {
        float friction = 0.91F;
        if (field_70122_E) {
            friction *= field_70170_p.func_147439_a(MathHelper.func_76128_c(field_70165_t),
                MathHelper.func_76128_c(field_70121_D.field_72338_b) - 1, MathHelper.func_76128_c(field_70161_v)).field_149765_K;
        }
        float speed = (float) func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
        func_70060_a(strafe, forward, field_70122_E ? speed * 0.16277136F / (friction * friction * friction) : field_70747_aH);
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        // As the game holds an entity whose chunk the client lacks: the empty sky's columns stand for those.
        if (field_70170_p.field_72995_K && emptyColumn()) field_70181_x = 0.0D;
        else field_70181_x = (field_70181_x - 0.08D) * 0.98D;
        field_70159_w *= friction;
        field_70179_y *= friction;
    }

    private boolean emptyColumn() {
        int x = MathHelper.func_76128_c(field_70165_t), z = MathHelper.func_76128_c(field_70161_v);
        for (int y = MathHelper.func_76128_c(field_70121_D.field_72338_b); y >= 0; y--) {
            if (!field_70170_p.func_147437_c(x, y, z)) return false;
        }
        return true;
    }

    protected void func_70626_be() {}

    /** An item picked up: the players that see it are told who collected it. */
    public void func_71001_a(Entity entity, int count) {
        // Only items are announced here, while the game's also announces collected arrows and
        // experience orbs.
        if (!entity.field_70128_L && entity instanceof EntityItem && field_70170_p instanceof WorldServer world) {
            world.func_73039_n().func_151247_a(entity, new S0DPacketCollectItem(entity.func_145782_y(), func_145782_y()));
        }
    }
}
