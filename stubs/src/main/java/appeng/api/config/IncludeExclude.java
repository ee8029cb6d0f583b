// Stand-in for AE2's IncludeExclude: only what this mod calls.
package appeng.api.config;

public enum IncludeExclude {
    WHITELIST, BLACKLIST
}
