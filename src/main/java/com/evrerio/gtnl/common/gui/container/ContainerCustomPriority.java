/*
 * Priority container that keeps its own reference to the priority host given at construction and
 * reports it as its target.
 */
package com.evrerio.gtnl.common.gui.container;

import appeng.container.implementations.ContainerPriority;
import appeng.helpers.IPriorityHost;

import net.minecraft.entity.player.InventoryPlayer;

public class ContainerCustomPriority extends ContainerPriority {

    private final IPriorityHost priorityHost;

    public ContainerCustomPriority(InventoryPlayer ip, IPriorityHost host) {
        super(ip, host);
        this.priorityHost = host;
    }

    /**
     * Always returns the host passed to the constructor.
     */
    @Override
    public Object getTarget() {
        return this.priorityHost;
    }
}
