// Stand-in for AE2's ConfigManager: settings with their current values, saved to NBT.
package appeng.util;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;

import appeng.api.config.Settings;
import appeng.api.util.IConfigManager;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ConfigManager implements IConfigManager {

    private final Map<Settings, Enum<?>> settings = new EnumMap<>(Settings.class);
    private final IConfigManagerHost target;

    public ConfigManager(IConfigManagerHost target) {
        this.target = target;
    }

    @Override
    public void registerSetting(Settings settingName, Enum defaultValue) {
        settings.put(settingName, defaultValue);
    }

    @Override
    public Enum<?> getSetting(Settings settingName) {
        Enum<?> value = settings.get(settingName);
        if (value == null) throw new IllegalStateException("Invalid Config setting. Expected a non-null value for " + settingName);
        return value;
    }

    @Override
    public Enum<?> putSetting(Settings settingName, Enum newValue) {
        Enum<?> old = getSetting(settingName);
        settings.put(settingName, newValue);
        if (target != null) target.updateSetting(this, settingName, newValue);
        return old;
    }

    @Override
    public void writeToNBT(NBTTagCompound destination) {
        for (Map.Entry<Settings, Enum<?>> entry : settings.entrySet()) {
            destination.func_74778_a(entry.getKey().name(), entry.getValue().name());
        }
    }

    @Override
    public void readFromNBT(NBTTagCompound src) {
        for (Map.Entry<Settings, Enum<?>> entry : settings.entrySet()) {
            if (!src.func_74764_b(entry.getKey().name())) continue;
            String name = src.func_74779_i(entry.getKey().name());
            try {
                Enum<?> value = Enum.valueOf(entry.getValue().getDeclaringClass(), name);
                // Only a value that differs from the current one reaches putSetting, and so the
                // host's updateSetting; AE2 puts every value it reads back, changed or not.
                if (value != entry.getValue()) putSetting(entry.getKey(), value);
            } catch (IllegalArgumentException ignored) {
                // An unknown value keeps the current one.
            }
        }
    }
}
