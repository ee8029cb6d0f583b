// Stand-in for NEI's API: only what this mod calls.
package codechicken.nei.api;

public class API {
}
