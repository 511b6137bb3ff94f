/*
 * Loads warps and the UUIDs of opted-out players from two JSON files in the plugin's data folder,
 * drops warps with invalid time windows, and registers six command executors. All six executors
 * share this instance and one MessageFormatter. Commands read and change the in-memory warp map
 * and player list directly through the getters, and onDisable writes both collections back as
 * pretty-printed JSON. Order in onEnable matters: the files are read before cleanup, and the
 * formatter exists before the executors are built.
 */
package com.bravonia.warps;

import com.bravonia.warps.commands.DelWarpCommand;
import com.bravonia.warps.commands.SetWarpCommand;
import com.bravonia.warps.commands.WarpCommand;
import com.bravonia.warps.commands.WarpInfoCommand;
import com.bravonia.warps.commands.WarpListCommand;
import com.bravonia.warps.commands.WarpToggleCommand;
import com.bravonia.warps.metrics.Metrics;
import com.bravonia.warps.util.MessageFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Warps extends JavaPlugin {
    /**
     * Every permission node shares this prefix, giving for example warps.command.warp, to which
     * WarpCommand appends a warp name.
     */
    private final String PERM_BASE = "warps.";
    public final String PERM_WARP_BYPASS = PERM_BASE + "bypass";
    public final String PERM_COMMAND_SETWARP = PERM_BASE + "command.setwarp";
    public final String PERM_COMMAND_WARP = PERM_BASE + "command.warp";
    public final String PERM_COMMAND_WARPINFO = PERM_BASE + "command.warpinfo";
    public final String PERM_COMMAND_WARPLIST = PERM_BASE + "command.warplist";
    public final String PERM_COMMAND_WARPTOGGLE = PERM_BASE + "command.warptoggle";

    private boolean silence = false;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private File warpFile, playerFile;
    /**
     * Keys keep the case typed when the warp was set, and commands find them case-insensitively by
     * scanning entries. initialize replaces this map with the Gson result.
     */
    private HashMap<String, Warp> warpMap = new HashMap<>();
    /**
     * WarpCommand refuses to teleport any player whose UUID is in this list. It is saved to
     * Players.json.
     */
    private ArrayList<UUID> playerList = new ArrayList<>();

    private MessageFormatter formatter;

    @Override
    public void onEnable() {
        this.initialize();
        this.cleanWarpMap();
        // Created before setupCommands because each executor captures this reference when it is
        // constructed.
        if (formatter == null) formatter = new MessageFormatter(this);
        this.setupCommands();

        new Metrics(this);
    }

    @Override
    public void onDisable() {
        String warpJSON = gson.toJson(warpMap);
        String playerJSON = gson.toJson(playerList);

        // Deleting first matters because WRITE without TRUNCATE_EXISTING writes from the start of
        // the file and would leave the tail of a longer old file after the new JSON.
        warpFile.delete();
        playerFile.delete();

        try {
            Files.write(warpFile.toPath(), warpJSON.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            Files.write(playerFile.toPath(), playerJSON.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        //Make data folder
        if (!this.getDataFolder().exists()) {
            this.getDataFolder().mkdirs();
        }

        warpFile = new File(this.getDataFolder(), "Warps.json");
        playerFile = new File(this.getDataFolder(), "Players.json");
        
        //Check if json file exists
        if (!warpFile.exists()) {
            try {
                warpFile.createNewFile();
                // Seeding a new file with an empty object, and the player file with an empty
                // array, makes the read below yield empty collections on first start.
                Files.write(warpFile.toPath(), Collections.singletonList("{}"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!playerFile.exists()) {
            try {
                playerFile.createNewFile();
                Files.write(playerFile.toPath(), Collections.singletonList("[]"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Both readers are closed by try-with-resources. If reading fails, any field not yet
        // assigned keeps its initial empty collection.
        try (FileReader warpReader = new FileReader(warpFile); FileReader playerReader = new FileReader(playerFile)) {
            warpMap = gson.fromJson(warpReader, new TypeToken<HashMap<String, Warp>>(){}.getType());
            playerList = gson.fromJson(playerReader, new TypeToken<ArrayList<UUID>>(){}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a warp whose open equals close, except the -1/-1 no-window pair, and a warp with
     * either value below -1. For example, 5000/5000 is dropped, -1/-1 is kept and -2/100 is
     * dropped. Removal goes through the iterator so the map can change while it is walked.
     */
    private void cleanWarpMap() {
        Iterator<Map.Entry<String, Warp>> iterator = warpMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Warp> entry = iterator.next();
            Warp warp = entry.getValue();

            if (warp.getOpen() == warp.getClose() && warp.getOpen() != -1) {
                iterator.remove();
                Bukkit.getLogger().info("FATAL ERROR: Warp " + entry.getKey() + " removed due to illegal properties.");
            } else if (warp.getOpen() < -1 || warp.getClose() < -1) {
                iterator.remove();
                Bukkit.getLogger().info("FATAL ERROR: Warp " + entry.getKey() + " removed due to illegal properties.");
            }
        }
    }

    private void setupCommands() {
        getCommand("delwarp").setExecutor(new DelWarpCommand(this, formatter));
        getCommand("setwarp").setExecutor(new SetWarpCommand(this, formatter));
        getCommand("warp").setExecutor(new WarpCommand(this, formatter));
        getCommand("warpinfo").setExecutor(new WarpInfoCommand(this, formatter));
        getCommand("warplist").setExecutor(new WarpListCommand(this, formatter));
        getCommand("warptoggle").setExecutor(new WarpToggleCommand(this, formatter));
    }

    /**
     * Returns the live map, so the put and remove calls made by commands are what onDisable saves.
     */
    public final Map<String, Warp> getWarpMap() {
        return warpMap;
    }

    public final ArrayList<UUID> getPlayerList(){
        return playerList;
    }

    public final boolean getSilence() {
        return silence;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }
}
