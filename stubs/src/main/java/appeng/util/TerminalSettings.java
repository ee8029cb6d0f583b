// Stand-in for AE2's TerminalSettings (GTNH fork): per-player terminal settings kept on the item.
package appeng.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class TerminalSettings {

    private static final String TAG = "TerminalSettings";

    private final Map<String, AEStackTypeFilter> filters = new HashMap<>();

    public AEStackTypeFilter getFilters(EntityPlayer player) {
        return filters.computeIfAbsent(key(player), k -> new AEStackTypeFilter());
    }

    private static String key(EntityPlayer player) {
        return player == null || player.func_110124_au() == null ? "" : player.func_110124_au().toString();
    }

    public void readFromNBT(NBTTagCompound tag) {
        filters.clear();
        if (tag == null || !tag.func_74764_b(TAG)) return;
        NBTTagCompound players = tag.func_74775_l(TAG);
        for (Object name : players.func_150296_c()) {
            AEStackTypeFilter filter = new AEStackTypeFilter();
            filter.readFromNBT(players.func_74775_l((String) name));
            filters.put((String) name, filter);
        }
    }

    public void writeToNBT(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }
        NBTTagCompound players = new NBTTagCompound();
        for (Map.Entry<String, AEStackTypeFilter> entry : filters.entrySet()) {
            NBTTagCompound data = new NBTTagCompound();
            entry.getValue().writeToNBT(data);
            players.func_74782_a(entry.getKey(), data);
        }
        tag.func_74782_a(TAG, players);
    }
}
