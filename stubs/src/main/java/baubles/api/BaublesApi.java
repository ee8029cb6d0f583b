// Stand-in for Baubles's BaublesApi: only what this mod calls.
package baubles.api;

public class BaublesApi {
}
