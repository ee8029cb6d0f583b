// Stand-in for AE2's Platform: only the helpers this mod calls.
package appeng.util;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import cpw.mods.fml.common.network.internal.FMLMessage;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.ForgeDirection;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.BaseActionSource;
import appeng.api.storage.IMEInventory;
import appeng.api.storage.data.AEStackTypeRegistry;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IAEStackType;
import appeng.core.sync.GuiBridge;
import appeng.core.sync.GuiHostType;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.network.ByteBufUtils;
import io.netty.buffer.ByteBuf;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class Platform {

    public static final boolean isBaublesLoaded = Loader.isModLoaded("Baubles");

    private static final Random RANDOM = new Random();

    private Platform() {}

    public static Random getRandom() {
        return RANDOM;
    }

    public static long ceilDiv(long a, long b) {
        return Math.ceilDiv(a, b);
    }

    public static boolean isClient() {
        return FMLCommonHandler.instance().getEffectiveSide().isClient();
    }

    public static boolean isServer() {
        return FMLCommonHandler.instance().getEffectiveSide().isServer();
    }

    public static <T extends Enum> T rotateEnum(T ce, boolean backwards, EnumSet validOptions) {
        do {
            Object[] values = ce.getDeclaringClass().getEnumConstants();
            int next = ce.ordinal() + (backwards ? -1 : 1);
            ce = (T) values[Math.floorMod(next, values.length)];
        } while (!validOptions.contains(ce));
        return ce;
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (stack == null || size <= 0) return null;
        ItemStack copy = stack.func_77946_l();
        copy.field_77994_a = size;
        return copy;
    }

    public static ItemStack loadItemStackFromNBT(NBTTagCompound tag) {
        return tag == null ? null : ItemStack.func_77949_a(tag);
    }

    public static ItemStack getContainerItem(ItemStack stack) {
        // An item without a container item always gives null here; AE2's version instead hands
        // back the same stack one smaller when it holds more than one, and also gives null for a
        // container item worn to its full damage.
        if (stack == null || stack.func_77973_b() == null || !stack.func_77973_b().hasContainerItem(stack)) return null;
        return stack.func_77973_b().getContainerItem(stack);
    }

    public static EntityPlayer getPlayer(WorldServer world) {
        return FakePlayerFactory.getMinecraft(world);
    }

    public static IAEStack<?> stackConvert(IAEStack<?> stack) {
        return stack instanceof IAEItemStack ? stack : null;
    }

    public static void addToPlayerInvOrDrop(EntityPlayer player, ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0) return;
        if (!player.field_71071_by.func_70441_a(stack) && stack.field_77994_a > 0) player.func_71019_a(stack, false);
    }

    public static void spawnDrops(World world, int x, int y, int z, List<ItemStack> drops) {
        if (world == null) return;
        // Drops spawn on whichever side calls this; AE2's spawnDrops does nothing unless it runs
        // on the server.
        for (ItemStack drop : drops) {
            if (drop == null || drop.field_77994_a <= 0) continue;
            world.func_72838_d(new EntityItem(world, x + 0.5, y + 0.5, z + 0.5, drop.func_77946_l()));
        }
    }

    public static int generateTileHash(TileEntity target) {
        return target == null ? 0 : System.identityHashCode(target);
    }

    public static IAEStack<?> readStackNBT(NBTTagCompound tag, boolean generic) {
        if (tag == null || tag.func_82582_d()) return null;
        return IAEStack.fromNBTGeneric(tag);
    }

    public static void writeStackNBT(IAEStack<?> stack, NBTTagCompound tag, boolean generic) {
        if (stack == null) return;
        stack.writeToNBT(tag);
        tag.func_74778_a("StackType", stack.getStackType().getId());
    }

    public static void writeStackByte(IAEStack<?> stack, ByteBuf buf) {
        if (stack == null) {
            buf.writeByte(-1);
            return;
        }
        buf.writeByte(AEStackTypeRegistry.getNetworkId(stack.getStackType()));
        NBTTagCompound tag = new NBTTagCompound();
        stack.writeToNBT(tag);
        ByteBufUtils.writeTag(buf, tag);
    }

    public static IAEStack<?> readStackByte(ByteBuf buf) {
        byte id = buf.readByte();
        if (id < 0) return null;
        IAEStackType<?> type = AEStackTypeRegistry.getTypeFromNetworkId(id);
        NBTTagCompound tag = ByteBufUtils.readTag(buf);
        return type == null ? null : type.loadStackFromNBT(tag);
    }

    public static IAEStack poweredInsert(IEnergySource energy, IMEInventory inv, IAEStack input, BaseActionSource src) {
        if (input == null || input.getStackSize() <= 0) return null;
        IAEStack possible = inv.injectItems(input.copy(), Actionable.SIMULATE, src);
        long stored = input.getStackSize() - (possible == null ? 0 : possible.getStackSize());
        if (stored <= 0) return input;
        long perUnit = Math.max(1, input.getAmountPerUnit());
        double power = Math.ceil((double) stored / perUnit);
        double available = energy.extractAEPower(power, Actionable.SIMULATE, PowerMultiplier.CONFIG);
        if (available < power - 0.01) {
            stored = Math.min(stored, (long) (available * perUnit));
            if (stored <= 0) return input;
        }
        IAEStack toInsert = input.copy().setStackSize(stored);
        energy.extractAEPower(Math.ceil((double) stored / perUnit), Actionable.MODULATE, PowerMultiplier.CONFIG);
        IAEStack rejected = inv.injectItems(toInsert, Actionable.MODULATE, src);
        long left = input.getStackSize() - stored + (rejected == null ? 0 : rejected.getStackSize());
        return left <= 0 ? null : input.copy().setStackSize(left);
    }

    public static IAEStack poweredExtraction(IEnergySource energy, IMEInventory inv, IAEStack request,
        BaseActionSource src) {
        if (request == null || request.getStackSize() <= 0) return null;
        IAEStack possible = inv.extractItems(request.copy(), Actionable.SIMULATE, src);
        if (possible == null || possible.getStackSize() <= 0) return null;
        long wanted = possible.getStackSize();
        long perUnit = Math.max(1, request.getAmountPerUnit());
        double power = Math.ceil((double) wanted / perUnit);
        double available = energy.extractAEPower(power, Actionable.SIMULATE, PowerMultiplier.CONFIG);
        if (available < power - 0.01) {
            wanted = Math.min(wanted, (long) (available * perUnit));
            if (wanted <= 0) return null;
        }
        energy.extractAEPower(Math.ceil((double) wanted / perUnit), Actionable.MODULATE, PowerMultiplier.CONFIG);
        return inv.extractItems(request.copy().setStackSize(wanted), Actionable.MODULATE, src);
    }

    public static void openGUI(EntityPlayer player, TileEntity tile, ForgeDirection side, GuiBridge bridge, int slot) {
        if (!(player instanceof EntityPlayerMP mp)) return;
        if (bridge.getType() == (tile == null ? GuiHostType.WORLD : GuiHostType.ITEM)) return;
        Object target = bridge.target(player, player.field_70170_p, tile, side, slot);
        if (target == null || tile != null
            && !bridge.hasPermissions(tile, tile.field_145851_c, tile.field_145848_d, tile.field_145849_e, side, player)) return;
        Object container = bridge.ConstructContainer(player.field_71071_by, side, target);
        if (!(container instanceof Container opened)) return;
        mp.field_71139_cq = mp.field_71139_cq % 100 + 1;
        opened.field_75152_c = mp.field_71139_cq;
        // As FML's openGui: the client opens the bridge's screen of the same host under this window id, then the
        // container's first contents follow.
        if (mp.field_71135_a != null) {
            mp.field_71135_a.func_147359_a(tile == null
                ? new FMLMessage.OpenGui(opened.field_75152_c, "appliedenergistics2", bridge.guiId(true, side), slot, 0, 0)
                : new FMLMessage.OpenGui(opened.field_75152_c, "appliedenergistics2", bridge.guiId(false, side),
                    tile.field_145851_c, tile.field_145848_d, tile.field_145849_e));
        }
        mp.field_71070_bA = opened;
        opened.func_75132_a(mp);
    }

    public static void setupDrawFont() {}
}
