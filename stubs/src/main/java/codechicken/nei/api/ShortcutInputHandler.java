// Stand-in for NEI's ShortcutInputHandler: only what this mod calls.
package codechicken.nei.api;

public class ShortcutInputHandler {
}
