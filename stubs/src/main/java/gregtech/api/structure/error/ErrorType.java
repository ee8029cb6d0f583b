// Stand-in for GregTech 5's ErrorType: only what this mod calls.
package gregtech.api.structure.error;

public enum ErrorType {
    TOO_FEW,
    TOO_MANY
}
