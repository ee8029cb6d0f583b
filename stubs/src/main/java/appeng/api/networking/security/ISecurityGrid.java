// Stand-in for AE2's ISecurityGrid: only what this mod calls.
package appeng.api.networking.security;

public class ISecurityGrid {
}
