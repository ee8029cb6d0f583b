// Stand-in for AE2's ItemSubstitution: whether a pattern terminal encodes substitutable patterns.
package appeng.api.config;

public enum ItemSubstitution {
    ENABLED, DISABLED
}
