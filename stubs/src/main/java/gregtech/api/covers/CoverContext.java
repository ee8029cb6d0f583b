// Stand-in for GregTech 5's CoverContext: only what this mod calls.
package gregtech.api.covers;

public final class CoverContext {
}
