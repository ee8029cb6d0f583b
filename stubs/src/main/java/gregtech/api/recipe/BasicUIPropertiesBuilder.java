// Stand-in for GregTech 5's BasicUIPropertiesBuilder: only what this mod calls.
package gregtech.api.recipe;

public class BasicUIPropertiesBuilder {
}
