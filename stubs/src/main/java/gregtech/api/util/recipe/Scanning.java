// Stand-in for GregTech 5's Scanning: only what this mod calls.
package gregtech.api.util.recipe;

public class Scanning {
}
