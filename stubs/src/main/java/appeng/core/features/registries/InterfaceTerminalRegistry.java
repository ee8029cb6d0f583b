// Stand-in for AE2's InterfaceTerminalRegistry: classes the interface terminal lists.
package appeng.core.features.registries;

import java.util.LinkedHashSet;
import java.util.Set;

import appeng.api.features.IInterfaceTerminalRegistry;

public final class InterfaceTerminalRegistry implements IInterfaceTerminalRegistry {

    private final Set<Class<?>> supported = new LinkedHashSet<>();

    @Override
    public void register(Class<?> clazz) {
        supported.add(clazz);
    }

    public Set<Class<?>> getSupportedClasses() {
        return supported;
    }
}
