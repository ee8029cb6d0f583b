package com.evrerio.gtnl.utils.machine.bee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plans bee breeding from the archived species.
 */
public final class BeeBreedingPlanner {

    private BeeBreedingPlanner() {}

    /**
     * Species that some chain of mutations breeds from the archive, the archive itself left out,
     * sorted by UID.
     */
    public static List<String> findReachableSpecies(Set<String> archive) {
        Set<String> known = new HashSet<>(archive);
        List<BeeBreedingHelper.MutationData> mutations = BeeBreedingHelper.getAllMutations();
        boolean changed;
        // Each pass adds the results whose parents are both known; it ends when a pass adds none.
        do {
            changed = false;
            for (BeeBreedingHelper.MutationData mutation : mutations) {
                if (mutation.chance <= 0D || known.contains(mutation.result)) continue;
                if (known.contains(mutation.parent1) && known.contains(mutation.parent2)) {
                    known.add(mutation.result);
                    changed = true;
                }
            }
        } while (changed);
        List<String> reachable = new ArrayList<>(known);
        reachable.removeAll(archive);
        Collections.sort(reachable);
        return reachable;
    }
}
