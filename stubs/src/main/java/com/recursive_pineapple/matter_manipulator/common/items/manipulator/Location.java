// Stand-in for Matter Manipulator's Location: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.items.manipulator;

public class Location {
}
