// Stand-in for AE2's IPriorityHost: only what this mod calls.
package appeng.helpers;

public interface IPriorityHost {

    int getPriority();

    void setPriority(int newValue);
}
