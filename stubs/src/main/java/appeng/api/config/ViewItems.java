// Stand-in for AE2's ViewItems: only what this mod calls.
package appeng.api.config;

public enum ViewItems {
    ALL, STORED, CRAFTABLE, FLOWING
}
