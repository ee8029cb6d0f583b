// Stand-in for AE2's Upgrades: only what this mod calls.
package appeng.api.config;

public class Upgrades {
}
