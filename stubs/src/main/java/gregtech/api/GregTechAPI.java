// Stand-in for GregTech 5's GregTechAPI: only what this mod calls.
package gregtech.api;

public class GregTechAPI {
}
