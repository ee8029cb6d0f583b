// Stand-in for Baubles's IBaubleExpanded: only what this mod calls.
package baubles.api.expanded;

public interface IBaubleExpanded {
}
