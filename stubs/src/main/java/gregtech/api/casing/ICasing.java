// Stand-in for GregTech 5's ICasing: only what this mod calls.
package gregtech.api.casing;

public class ICasing {
}
