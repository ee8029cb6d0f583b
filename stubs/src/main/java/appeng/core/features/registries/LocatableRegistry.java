// Stand-in for AE2's LocatableRegistry: security stations and other locatables by serial.
package appeng.core.features.registries;

import java.util.HashMap;
import java.util.Map;

import appeng.api.features.ILocatable;
import appeng.api.features.ILocatableRegistry;

public final class LocatableRegistry implements ILocatableRegistry {

    private final Map<Long, ILocatable> bySerial = new HashMap<>();

    public void register(ILocatable locatable) {
        bySerial.put(locatable.getLocatableSerial(), locatable);
    }

    @Override
    public ILocatable getLocatableBy(long serial) {
        return bySerial.get(serial);
    }
}
