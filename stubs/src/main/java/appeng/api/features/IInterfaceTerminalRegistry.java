// Stand-in for AE2's IInterfaceTerminalRegistry: only what this mod calls.
package appeng.api.features;

public interface IInterfaceTerminalRegistry {

    void register(Class<?> clazz);
}
