// Stand-in for AE2's IInterfaceViewable: only what this mod calls.
package appeng.api.util;

public class IInterfaceViewable {
}
