// Stand-in for GregTech 5's GTNEIDefaultHandler: only what this mod calls.
package gregtech.nei;

public class GTNEIDefaultHandler {
}
