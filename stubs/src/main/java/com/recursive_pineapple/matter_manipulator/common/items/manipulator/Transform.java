// Stand-in for Matter Manipulator's Transform: only what this mod calls.
package com.recursive_pineapple.matter_manipulator.common.items.manipulator;

public class Transform {
}
