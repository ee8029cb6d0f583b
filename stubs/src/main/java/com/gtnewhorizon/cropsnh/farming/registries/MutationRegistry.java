// Stand-in for com's MutationRegistry: only what this mod calls.
package com.gtnewhorizon.cropsnh.farming.registries;

public class MutationRegistry {
}
