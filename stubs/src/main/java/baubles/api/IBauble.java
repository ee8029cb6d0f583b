// Stand-in for Baubles's IBauble: only what this mod calls.
package baubles.api;

public interface IBauble {
}
