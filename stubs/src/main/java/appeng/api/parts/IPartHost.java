// Stand-in for AE2's IPartHost: only what this mod calls.
package appeng.api.parts;

public class IPartHost {
}
