// Stand-in for AE2's IInterfaceHost: only what this mod calls.
package appeng.helpers;

public class IInterfaceHost {
}
