// Stand-in for AE2's FuzzyPriorityList: only what this mod calls.
package appeng.util.prioitylist;

public class FuzzyPriorityList {
}
