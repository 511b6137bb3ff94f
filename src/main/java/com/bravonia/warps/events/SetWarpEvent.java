package com.bravonia.warps.events;

import com.bravonia.warps.Warp;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * A player sets a new warp. Cancelling it keeps the warp from being stored.
 */
public final class SetWarpEvent extends WarpsEvent {
    /**
     * Shared by getHandlers and getHandlerList; a second list would hide this event from
     * registered listeners.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    public SetWarpEvent(Player player, Warp warp) {
        super(player, warp);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
