// Stand-in for AE2's ConfigEnumSyncHandler: only what this mod calls.
package appeng.container.sync.handlers;

import appeng.api.config.Settings;
import appeng.api.util.IConfigManager;
import appeng.container.sync.SyncCodecs;

public class ConfigEnumSyncHandler<E extends Enum<E>> extends ObjectSyncHandler<E> {

    private final Settings setting;
    private final Class<E> type;
    private final IConfigManager configManager;

    public ConfigEnumSyncHandler(String name, Settings setting, Class<E> type, IConfigManager configManager) {
        super(name, SyncCodecs.enumValue(type), null);
        this.setting = setting;
        this.type = type;
        this.configManager = configManager;
    }

    public void syncFromConfig() {
        this.set(this.type.cast(this.configManager.getSetting(this.setting)));
    }
}
