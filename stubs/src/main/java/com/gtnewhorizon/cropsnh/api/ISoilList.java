// Stand-in for com's ISoilList: only what this mod calls.
package com.gtnewhorizon.cropsnh.api;

public class ISoilList {
}
