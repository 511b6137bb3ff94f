// Stand-in for Bukkit's Event: each event names the handler list of its type.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
