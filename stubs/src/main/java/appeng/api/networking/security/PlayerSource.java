// Stand-in for AE2's PlayerSource: only what this mod calls.
package appeng.api.networking.security;

public class PlayerSource {
}
