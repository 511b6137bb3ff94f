// Stand-in for the usage-statistics class (bStats) that Warps starts in onEnable. Its statistics
// service cannot be reached from here, so this one takes the plug-in and sends nothing.
package com.bravonia.warps.metrics;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    public Metrics(JavaPlugin plugin) {
        Bukkit.getLogger().info("Metrics started; this stand-in sends nothing.");
    }
}
