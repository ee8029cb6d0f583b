// Stand-in for AE2's ToolWirelessTerminal: only what this mod calls.
package appeng.items.tools.powered;

import appeng.api.AEApi;
import appeng.api.config.AccessRestriction;
import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.ViewItems;
import appeng.api.features.IWirelessTermHandler;
import appeng.api.implementations.items.IAEItemPowerStorage;
import appeng.api.util.IConfigManager;
import appeng.core.sync.GuiBridge;
import appeng.items.AEBaseItem;
import appeng.util.ConfigManager;
import appeng.util.Platform;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class ToolWirelessTerminal extends AEBaseItem implements IWirelessTermHandler, IAEItemPowerStorage {

    public static final String infinityBoosterCard = "infinityBoosterCard";
    public static final String infinityEnergyCard = "infinityEnergyCard";
    // AE2's powered items keep their power in their NBT; its config gives the wireless terminal's battery.
    private static final String POWER = "internalCurrentPower";
    private static final double BATTERY = 1600000;

    public boolean canHandle(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof ToolWirelessTerminal;
    }

    // A right-click asks AE2's wireless registry to open the terminal, on the server.
    @Override
    public ItemStack func_77659_a(ItemStack item, World w, EntityPlayer player) {
        if (!w.field_72995_K) AEApi.instance().registries().wireless().openWirelessTerminalGui(item, w, player);
        return item;
    }

    // The registry calls this once the terminal's network is found: AE2 opens its terminal screen.
    public void openGui(ItemStack item, World w, EntityPlayer player, Object mode) {
        int slot = player.field_71071_by.field_70461_c;
        if (player.field_71071_by.field_70462_a[slot] == item) Platform.openGUI(player, null, ForgeDirection.UNKNOWN, GuiBridge.GUI_ME, slot);
    }

    public IConfigManager getConfigManager(ItemStack target) {
        ConfigManager out = new ConfigManager((manager, settingName, newValue) -> {
            NBTTagCompound data = target.func_77978_p();
            if (data == null) {
                data = new NBTTagCompound();
                target.func_77982_d(data);
            }
            manager.writeToNBT(data);
        });
        out.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        out.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        out.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
        if (target.func_77978_p() != null) {
            out.readFromNBT(target.func_77978_p());
        }
        return out;
    }

    public String getEncryptionKey(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return tag == null ? "" : tag.func_74779_i("encryptionKey");
    }

    public void setEncryptionKey(ItemStack stack, String encKey, String name) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        tag.func_74778_a("encryptionKey", encKey);
        tag.func_74778_a("name", name);
    }

    // Takes what fits and returns the rest.
    public double injectAEPower(ItemStack stack, double amt) {
        double stored = getAECurrentPower(stack), taken = Math.min(amt, getAEMaxPower(stack) - stored);
        setPower(stack, stored + taken);
        return amt - taken;
    }

    public double extractAEPower(ItemStack stack, double amt) {
        double taken = Math.min(amt, getAECurrentPower(stack));
        setPower(stack, getAECurrentPower(stack) - taken);
        return taken;
    }

    public double getAEMaxPower(ItemStack stack) {
        // This stub gives a fixed value, while AE2 reads the wireless terminal's battery size from
        // its config, so a changed config changes the maximum there but not here.
        return BATTERY;
    }

    public double getAECurrentPower(ItemStack stack) {
        return stack.func_77978_p() == null ? 0 : stack.func_77978_p().func_74769_h(POWER);
    }

    public AccessRestriction getPowerFlow(ItemStack stack) {
        return AccessRestriction.READ_WRITE;
    }

    private static void setPower(ItemStack stack, double power) {
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74780_a(POWER, power);
    }
}
