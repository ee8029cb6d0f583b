// Stand-in for AE2's AccessRestriction: only what this mod calls.
package appeng.api.config;

public class AccessRestriction {
}
