// Stand-in for AE2's IPriorityHost: only what this mod calls.
package appeng.helpers;

public class IPriorityHost {
}
