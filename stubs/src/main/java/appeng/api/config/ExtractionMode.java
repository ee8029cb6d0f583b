// Stand-in for AE2's ExtractionMode: only what this mod calls.
package appeng.api.config;

public class ExtractionMode {
}
