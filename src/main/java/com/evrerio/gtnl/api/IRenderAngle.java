/*
 * Exposes a readable and writable render angle as a double.
 */
package com.evrerio.gtnl.api;

public interface IRenderAngle {

    double getRenderAngle();

    void setRenderAngle(double angle);
}
