// Stand-in for AE2's BaseActionSource: only what this mod calls.
package appeng.api.networking.security;

public class BaseActionSource {
}
