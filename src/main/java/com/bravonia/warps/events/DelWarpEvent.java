/*
 * Carries the player and the warp of a removal to any listeners; the shared static handler list is
 * what ties their registrations to each call of this event.
 */
package com.bravonia.warps.events;

import com.bravonia.warps.Warp;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * A player removes a warp. Cancelling it keeps the warp.
 */
public final class DelWarpEvent extends WarpsEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public DelWarpEvent(Player player, Warp warp) {
        super(player, warp);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Static so that registering a listener can find the list from the event class alone, before
     * any event exists.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
