// Stand-in for Baubles's BaubleType: only what this mod calls.
package baubles.api;

public class BaubleType {
}
