// Stand-in for the Bukkit API (none is served here): the server's worlds, online players, plugin
// manager and logger, which StandInServer fills.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static final Map<UUID, World> worlds = new HashMap<>();
    static final List<Player> players = new ArrayList<>();
    static PluginManager pluginManager = new PluginManager();
    private static final Logger logger = Logger.getLogger("Server");

    static {
        // The log goes to the console that the server prints to.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private Bukkit() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The loaded world with that UID, else null. */
    public static World getWorld(UUID uid) {
        return worlds.get(uid);
    }

    /** The online player named exactly so, ignoring case; else every one whose name starts so. */
    public static List<Player> matchPlayer(String name) {
        List<Player> matches = new ArrayList<>();
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return List.of(player);
            }
            // Prefix match; CraftBukkit's matchPlayer matches any part of the name.
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
                matches.add(player);
            }
        }
        return matches;
    }
}
