// Stand-in for AE2's IConfigManager: only what this mod calls.
package appeng.api.util;

import net.minecraft.nbt.NBTTagCompound;

import appeng.api.config.Settings;

@SuppressWarnings("rawtypes")
public interface IConfigManager {

    void registerSetting(Settings settingName, Enum defaultValue);

    Enum<?> getSetting(Settings settingName);

    Enum<?> putSetting(Settings settingName, Enum newValue);

    void writeToNBT(NBTTagCompound destination);

    void readFromNBT(NBTTagCompound src);
}
