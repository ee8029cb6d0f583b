// Stand-in for CropsNH's MutationRegistry: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.gtnewhorizon.cropsnh.api.ICropMutation;

public class MutationRegistry {

    public static final MutationRegistry instance = new MutationRegistry();

    private final List<ICropMutation> deterministic = new ArrayList<>();

    public void register(ICropMutation mutation) {
        deterministic.add(mutation);
    }

    public Collection<ICropMutation> getDeterministicMutations() {
        return new ArrayList<>(deterministic);
    }
}
