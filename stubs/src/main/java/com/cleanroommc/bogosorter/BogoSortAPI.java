// Stand-in for com's BogoSortAPI: only what this mod calls.
package com.cleanroommc.bogosorter;

public class BogoSortAPI {
}
