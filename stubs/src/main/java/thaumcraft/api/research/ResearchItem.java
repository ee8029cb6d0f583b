// Stand-in for the Thaumcraft 4 API's ResearchItem: only what this mod calls.
package thaumcraft.api.research;

public class ResearchItem {

    public final String key;

    public ResearchItem(String key) {
        this.key = key;
    }
}
