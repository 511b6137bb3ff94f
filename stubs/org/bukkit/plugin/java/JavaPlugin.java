// Stand-in for Bukkit's JavaPlugin: the server hands it its data folder and the commands that
// plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the server before onEnable. */
    public final void init(File dataFolder, Collection<String> commandNames) {
        this.dataFolder = dataFolder;
        for (String name : commandNames) {
            commands.put(name, new PluginCommand());
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** The command declared in plugin.yml, or null for one that is not. */
    public PluginCommand getCommand(String name) {
        // Case-sensitive lookup here, unlike Bukkit, which lowercases the name first.
        return commands.get(name);
    }
}
