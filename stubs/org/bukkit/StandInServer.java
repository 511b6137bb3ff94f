// Stand-in for a Bukkit server, the example that plays the server's part: it loads the plug-in
// that plugin.yml names, enables it, runs the lines typed on its console, and disables it at the
// end. Lines:
//   world NAME                         load a world ("world" is loaded at start)
//   time WORLD TICKS                   set that world's time
//   join PLAYER [PERMISSION...]        a player joins, standing in "world" at 0 64 0
//   move PLAYER WORLD X Y Z YAW PITCH  a player walks somewhere
//   PLAYER /COMMAND [ARG...]           that player types a command
//   /COMMAND [ARG...]                  the console types a command
//   stop                               disable the plug-in and end
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    public final JavaPlugin plugin;
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** Starts a server whose plug-ins keep their data in pluginsFolder. */
    @SuppressWarnings("unchecked")
    public StandInServer(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.worlds.clear();
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager();
        run("world world");

        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")),
                ((Map<String, Object>) description.get("commands")).keySet());
        // A Bukkit server calls onLoad before onEnable; this one only enables.
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("world")) {
            World world = new World(words[1]);
            Bukkit.worlds.putIfAbsent(world.getUID(), world);
        } else if (words[0].equals("time")) {
            world(words[1]).setTime(Long.parseLong(words[2]));
        } else if (words[0].equals("join")) {
            Bukkit.players.add(new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)),
                    new Location(world("world"), 0, 64, 0, 0, 0)));
        } else if (words[0].equals("move")) {
            player(words[1]).teleport(new Location(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
        } else if (words[0].startsWith("/")) {
            dispatch(console, words);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
        } else if (!words[0].isEmpty()) {
            System.out.println("Unknown line.");
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        PluginCommand command = plugin.getCommand(label.toLowerCase());
        if (command == null) {
            System.out.println("Unknown command.");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static World world(String name) {
        for (World world : Bukkit.worlds.values()) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        throw new IllegalArgumentException("No world " + name + " is loaded.");
    }

    private static Player player(String name) {
        for (Player player : Bukkit.players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("No player " + name + " is online.");
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println(e.getMessage() == null ? "Could not read that line." : e.getMessage());
            }
        }
        server.stop();
    }
}
