// Stand-in for AE2's IActionHost: only what this mod calls.
package appeng.api.networking.security;

public class IActionHost {
}
