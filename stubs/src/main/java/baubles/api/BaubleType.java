// Stand-in for the Baubles API's BaubleType: only what this mod calls.
package baubles.api;

public enum BaubleType {
    RING
}
