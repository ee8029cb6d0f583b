// Stand-in for AE2's IConfigManagerHost: told when a setting changes.
package appeng.util;

import appeng.api.util.IConfigManager;

@SuppressWarnings("rawtypes")
public interface IConfigManagerHost {

    void updateSetting(IConfigManager manager, Enum settingName, Enum newValue);
}
