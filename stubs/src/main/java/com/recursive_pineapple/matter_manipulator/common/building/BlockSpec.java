// Stand-in for Matter Manipulator's BlockSpec: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.building;

public class BlockSpec {
}
