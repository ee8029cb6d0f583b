// Stand-in for NEI's PositionedStack: only what this mod calls.
package codechicken.nei;

public class PositionedStack {
}
