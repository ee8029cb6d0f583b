// Stand-in for AE2's ExtractionMode: only what this mod calls.
package appeng.api.config;

public enum ExtractionMode {
    LOOSE, STRICT
}
