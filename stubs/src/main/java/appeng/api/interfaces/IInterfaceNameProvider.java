// Stand-in for AE2's IInterfaceNameProvider: only what this mod calls.
package appeng.api.interfaces;

public class IInterfaceNameProvider {
}
