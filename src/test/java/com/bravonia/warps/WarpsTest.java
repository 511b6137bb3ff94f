/*
 * Drives the plug-in end to end through console lines and checks the exact text printed, so each
 * assertion pins down a message, a format or a rule. Each test gets a new temporary plugins folder
 * and a new server from start(); output() captures System.out around an action, and run() feeds
 * lines through it, so a returned string holds only what those lines printed. restart() disables
 * the server and builds a new one over the same folder, which is how saving to Warps.json and
 * Players.json is checked.
 */
package com.bravonia.warps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravonia.warps.events.DelWarpEvent;
import com.bravonia.warps.events.SetWarpEvent;
import com.bravonia.warps.events.WarpEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, which loads it from plugin.yml, and types lines on the
 * server's console as an admin or a player would. Each test reads what the server printed.
 */
class WarpsTest {
    /**
     * alice may use only the warps named home and shop; tests that need more, such as the others
     * variant or nowhere, append permissions to this line.
     */
    private static final String BUILDER = "join alice warps.command.setwarp warps.command.warpinfo warps.command.warplist"
            + " warps.command.warptoggle warps.command.warp.home warps.command.warp.shop";

    @TempDir
    File plugins;
    private StandInServer server;
    /**
     * Kept apart because run() captures only later lines; start() overwrites it on every restart.
     */
    private String startOutput;

    /**
     * Like Runnable but may throw checked exceptions, so server construction can run inside
     * output().
     */
    private interface Action {
        void run() throws Exception;
    }

    private static String output(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once; the finally block restores the
        // real stream even when the action throws, so later tests do not print into a dead buffer.
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private String run(String... lines) throws Exception {
        return output(() -> {
            for (String line : lines) {
                // An exception from any line stops the remaining lines and fails the test.
                server.run(line);
            }
        });
    }

    @BeforeEach
    void start() throws Exception {
        // The assignment sits inside the lambda so the messages printed while the plug-in enables,
        // such as the metrics line, are captured too.
        startOutput = output(() -> server = new StandInServer(plugins));
    }

    private void restart() throws Exception {
        // onDisable runs before the new server loads from the same folder, so whatever is saved on
        // disable is what the next start reads.
        server.stop();
        start();
    }

    // One test a job of JOBS.md.

    @Test
    void startSeedsDataFilesRegistersCommandsAndStartsMetrics() throws Exception {
        // strip() drops any newline or pretty-printing whitespace around the seeded empty values.
        assertEquals("{}", Files.readString(new File(plugins, "Warps/Warps.json").toPath()).strip());
        assertEquals("[]", Files.readString(new File(plugins, "Warps/Players.json").toPath()).strip());
        assertTrue(startOutput.contains("Metrics started"));
        for (String command : new String[] {"delwarp", "setwarp", "warp", "warptoggle"}) {
            // Of the six commands, only warpinfo and warplist may be run from the console.
            assertEquals("Only players may execute this command.\n", run("/" + command));
        }
        // warpinfo needs a name, so with none it is a syntax error even for the console.
        assertEquals("Invalid syntax.\n", run("/warpinfo"));
        assertEquals("End of list.\n", run("/warplist"));
    }

    @Test
    void setwarpStoresWhereThePlayerStands() throws Exception {
        // move takes yaw before pitch, while warpinfo lists Pitch first, so yaw 90 and pitch 15
        // print as Pitch: 15.0 and Yaw: 90.0; Y 70 prints as 70.0 because coordinates are doubles.
        String out = run(BUILDER, "move alice world 10.5 70 -3 90 15", "alice /setwarp home", "/warpinfo home");
        assertTrue(out.contains("alice: Warp home established at current location.\n"));
        assertTrue(out.contains(" - X: 10.5\n - Y: 70.0\n - Z: -3.0\n - Pitch: 15.0\n - Yaw: 90.0\n - Open: N/A\n - Close: N/A\n"));
    }

    @Test
    void setwarpWithTimesStoresTheSchedule() throws Exception {
        // No move is needed: alice stands where join puts her, world 0 64 0.
        String out = run(BUILDER, "alice /setwarp shop 1000 13000", "/warpinfo shop");
        assertTrue(out.contains("alice: Warp shop established at current location with opening and closing times.\n"));
        assertTrue(out.contains(" - Open: 1000\n - Close: 13000\n"));
    }

    @Test
    void delwarpRemovesIgnoringCase() throws Exception {
        // The reply names home, not the HOME that was typed.
        String out = run(BUILDER, "alice /setwarp home", "alice /delwarp HOME", "/warpinfo home");
        assertTrue(out.contains("alice: Warp home removed.\n"));
        assertTrue(out.endsWith("Warp \"home\" does not exist.\n"));
    }

    @Test
    void warpTeleportsKeepingYawAndPitch() throws Exception {
        // The second move makes sure the teleport line reflects the warp and not where alice
        // already stood.
        String out = run(BUILDER, "move alice world 10.5 70 -3 90 15", "alice /setwarp home",
                "move alice world 0 64 0 0 0", "alice /warp home");
        // The teleport line comes before the welcome, so the player is moved before being told.
        assertTrue(out.endsWith("alice is now at world 10.5 70.0 -3.0 yaw 90.0 pitch 15.0\nalice: Welcome to home.\n"));
    }

    @Test
    void warpOthersTeleportsTheTargetAndTellsBoth() throws Exception {
        // alice needs warps.command.warp.home.others; the prefix bo picks bob, the only online
        // name starting with it.
        String out = run(BUILDER + " warps.command.warp.home.others", "alice /setwarp home", "join bob",
                "move bob world 5 5 5 0 0", "alice /warp home bo");
        // Order is teleport, then the sender's confirmation, then the target's welcome.
        assertTrue(out.endsWith("bob is now at world 0.0 64.0 0.0 yaw 0.0 pitch 0.0\n"
                + "alice: Warped bob to home.\nbob: Welcome to home.\n"));
    }

    @Test
    void warpinfoFromTheConsoleShowsEveryField() throws Exception {
        String out = run(BUILDER, "alice /setwarp home", "/warpinfo HOME");
        // Creator prints the stored UUID rather than a name; looking alice up yields the same UUID
        // to compare against.
        assertTrue(out.endsWith("==============================\nWarp Info: home\n - Creator: "
                + Bukkit.matchPlayer("alice").get(0).getUniqueId() + "\n - World: world\n - X: 0.0\n - Y: 64.0\n - Z: 0.0\n"
                + " - Pitch: 0.0\n - Yaw: 0.0\n - Open: N/A\n - Close: N/A\n==============================\n"));
    }

    @Test
    void warplistShowsTenAPageNumberedOverall() throws Exception {
        run(BUILDER);
        // Eleven warps force a second page.
        for (int i = 1; i <= 11; i++) {
            run("alice /setwarp w" + i);
        }
        String first = run("alice /warplist");
        // A full page that is not the last prints exactly ten lines and no end marker.
        assertEquals(10, first.lines().count());
        assertTrue(first.startsWith("alice: 1) ") && first.contains("alice: 10) ") && first.contains(" - world\n"));
        // Numbering continues at 11 on page 2 instead of restarting at 1.
        assertTrue(run("alice /warplist 2").startsWith("alice: 11) w"));
        assertEquals("alice: End of list.\n", run("alice /warplist 3"));
    }

    @Test
    void warptoggleTurnsWarpingOffAndOn() throws Exception {
        run(BUILDER, "alice /setwarp home");
        assertEquals("alice: Warps toggled off. You may not warp or be warped.\n", run("alice /warptoggle"));
        assertEquals("alice: You have toggled warping off.\n", run("alice /warp home"));
        assertEquals("alice: Warps toggled on. You may warp or be warped.\n", run("alice /warptoggle"));
        assertTrue(run("alice /warp home").endsWith("alice: Welcome to home.\n"));
    }

    @Test
    void savingKeepsWarpsAndTogglesAndDropsIllegalWarps() throws Exception {
        run(BUILDER, "alice /setwarp home", "alice /warptoggle");
        restart();
        // BUILDER runs again because the new server starts with no players online; the toggle
        // survived the restart.
        assertEquals("alice: 1) home - world\n", run(BUILDER, "alice /warplist"));
        assertEquals("alice: You have toggled warping off.\n", run("alice /warp home"));

        server.stop();
        File warpFile = new File(plugins, "Warps/Warps.json");
        String json = Files.readString(warpFile.toPath());
        // Takes from the second { to the last }, which yields home's object with its own braces,
        // given that Warps.json holds only home and the outer object starts at index 0.
        String home = json.substring(json.indexOf('{', 1), json.lastIndexOf('}'));
        // Replacing every ": -1" sets open and close both to 5; below sets only open to -2 and
        // leaves close at -1. No other field of home is -1, since it was set at 0 64 0 facing 0 0.
        Files.writeString(warpFile.toPath(), "{\"home\": " + home + ", \"equal\": " + home.replace(": -1", ": 5")
                + ", \"below\": " + home.replace("\"open\": -1", "\"open\": -2") + "}");
        start();
        // Both bad warps are dropped while loading, and home survives beside them.
        assertTrue(startOutput.contains("FATAL ERROR: Warp equal removed due to illegal properties."));
        assertTrue(startOutput.contains("FATAL ERROR: Warp below removed due to illegal properties."));
        assertEquals("1) home - world\n", run("/warplist"));
    }

    /** Another plug-in's listener that cancels every event of Warps and notes what it saw. */
    public static class Canceller implements Listener {
        /**
         * Records the events in the order they arrive, so the test can check both count and order.
         */
        final List<String> seen = new ArrayList<>();

        @EventHandler
        public void onSetWarp(SetWarpEvent event) {
            // The y comes from the warp that was built, so it shows the setter's position at that
            // moment.
            seen.add("set by " + event.getPlayer().getName() + " at y " + event.getWarp().getY());
            event.setCancelled(true);
        }

        @EventHandler
        public void onDelWarp(DelWarpEvent event) {
            seen.add("delete");
            event.setCancelled(true);
        }

        @EventHandler
        public void onWarp(WarpEvent event) {
            seen.add("warp " + event.getPlayer().getName());
            event.setCancelled(true);
        }
    }

    @Test
    void cancelledEventsChangeNothingAndTheSenderIsTold() throws Exception {
        run(BUILDER, "alice /setwarp home", "move alice world 1 2 3 0 0");
        Canceller canceller = new Canceller();
        // Registered only after home is set, so home's creation is not cancelled.
        Bukkit.getPluginManager().registerEvents(canceller, server.plugin);
        assertEquals("alice: Warp shop could not be created.\n", run("alice /setwarp shop"));
        assertEquals("alice: Warp home could not be removed.\n", run("alice /delwarp home"));
        assertEquals("alice: Destination home could not be accessed.\n", run("alice /warp home"));
        // Each command fires its event exactly once; y 2.0 comes from the move to 1 2 3.
        assertEquals(List.of("set by alice at y 2.0", "delete", "warp alice"), canceller.seen);
        // Nothing changed: shop was never stored and home was not removed.
        assertEquals("1) home - world\n", run("/warplist"));
    }

    @Test
    void silenceDropsEveryMessage() throws Exception {
        ((Warps) server.plugin).setSilence(true);
        // Silence covers errors, console replies and other players' refusals alike, so nothing at
        // all is printed.
        assertEquals("", run(BUILDER, "alice /setwarp home", "alice /warp nowhere", "/warplist", "join bob", "bob /setwarp x"));
        ((Warps) server.plugin).setSilence(false);
        // Work done while silent still took effect: home was stored.
        assertEquals("1) home - world\n", run("/warplist"));
    }

    // The rules and error paths the jobs rest on.

    @Test
    void setwarpRefusals() throws Exception {
        // Home was set with a capital letter, yet setting home is refused as a duplicate, so names
        // are compared ignoring case.
        run(BUILDER, "join bob", "alice /setwarp Home");
        assertEquals("bob: Insufficient permissions.\n", run("bob /setwarp x"));
        assertEquals("alice: Invalid syntax.\n", run("alice /setwarp"));
        assertEquals("alice: Warp \"home\" already exists.\n", run("alice /setwarp home"));
        // In order: not a number, not an integer, below 0, above 24000, and a single time without
        // a closing one; -1 is refused here even though it is stored for always-open warps.
        for (String times : new String[] {"x 100", "100 1.5", "-1 100", "100 24001", "100"}) {
            assertEquals("alice: Invalid syntax.\n", run("alice /setwarp shop " + times));
        }
        // 0100 parses to 100, equal to the closing time, so equality is judged on the numbers and
        // not on the text.
        assertEquals("alice: Opening and closing must occur at different times.\n", run("alice /setwarp shop 0100 100"));
        // 0 and 24000 are the accepted ends of the range.
        assertEquals("alice: Warp shop established at current location with opening and closing times.\n",
                run("alice /setwarp shop 0 24000"));
        // Only home and shop were stored; the refused attempts left nothing behind.
        assertEquals(2, run("alice /warplist").lines().count());
    }

    @Test
    void delwarpRefusesAnUnknownName() throws Exception {
        // BUILDER holds no delwarp permission, yet alice gets the existence error rather than a
        // permission one.
        assertEquals("alice: Warp \"home\" does not exist.\n", run(BUILDER, "alice /delwarp home"));
    }

    @Test
    void warpScheduleWindowsAndBypass() throws Exception {
        run(BUILDER, "join bypasser warps.bypass warps.command.warp.shop warps.command.warp.home",
                "alice /setwarp shop 1000 13000", "alice /setwarp home 13000 1000");
        String closed = " is currently closed.\n";
        // shop is open from 1000 to 13000 with both ends included; home runs from 13000 to 1000
        // and so wraps past the end of the day, open at 20000 and at 1000 but closed at 5000.
        for (String[] warpTimeResult : new String[][] {{"shop", "999", closed}, {"shop", "1000", "Welcome"},
                {"shop", "13000", "Welcome"}, {"shop", "13001", closed}, {"home", "5000", closed},
                {"home", "1000", "Welcome"}, {"home", "13000", "Welcome"}, {"home", "20000", "Welcome"}}) {
            String out = run("time world " + warpTimeResult[1], "alice /warp " + warpTimeResult[0]);
            // The failure message names the case and shows what was printed.
            assertTrue(out.contains(warpTimeResult[2]), String.join(" ", warpTimeResult) + ": " + out);
        }
        // warps.bypass ignores home's schedule at 5000, when alice was refused.
        assertTrue(run("time world 5000", "bypasser /warp home").endsWith("bypasser: Welcome to home.\n"));
    }

    @Test
    void warpRefusals() throws Exception {
        run(BUILDER + " warps.command.warp.nowhere", "alice /setwarp park");
        // park exists but is not granted, so it fails on permission; nowhere is granted but
        // absent, so it fails on existence.
        assertEquals("alice: Insufficient permissions.\n", run("alice /warp park"));
        assertEquals("alice: Destination \"nowhere\" does not exist.\n", run("alice /warp nowhere"));
        assertEquals("alice: Invalid syntax.\n", run("alice /warp"));
    }

    @Test
    void unloadedWorldMakesAWarpUnavailable() throws Exception {
        // The new server loads only world, so after the restart the nether UUID stored in the warp
        // finds no world.
        run(BUILDER, "world nether", "move alice nether 1 2 3 0 0", "alice /setwarp home");
        restart();
        assertEquals("alice: Destination home is currently unavailable.\n", run(BUILDER, "alice /warp home"));
        // World("nether") rebuilds the same UID because the test server derives it from the name.
        assertTrue(run("/warpinfo home").contains(" - World: ERROR (" + new org.bukkit.World("nether").getUID() + ")\n"));
        // Loading nether again is enough, with no restart, so the world is looked up on each warp.
        assertTrue(run("world nether", "alice /warp home").endsWith("alice: Welcome to home.\n"));
    }

    @Test
    void warpOthersRefusals() throws Exception {
        run(BUILDER + " warps.command.warp.home.others", "alice /setwarp home", "join bob", "join bobby");
        // alice holds the others permission for home only, so shop with a target fails on
        // permission.
        assertEquals("alice: Insufficient permissions.\n", run("alice /warp shop bob"));
        run("join keeper warps.command.setwarp warps.command.warp.shop.others", "keeper /setwarp shop 1000 13000");
        // The schedule still applies when warping another player; keeper has no bypass.
        assertEquals("keeper: Destination shop is currently closed.\n", run("time world 14000", "keeper /warp shop bob"));
        assertEquals("alice: No players found matching carol.\n", run("alice /warp home carol"));
        // bobby joined, so the prefix bo now matches two players.
        assertEquals("alice: Multiple players found matching bo.\n", run("alice /warp home bo"));
        // An exact match ignoring case wins over bobby's prefix match.
        assertTrue(run("alice /warp home BOB").endsWith("bob: Welcome to home.\n"));
        run("join carol warps.command.warptoggle", "carol /warptoggle");
        // A target that toggled warping off cannot be warped by others either.
        assertEquals("alice: Player carol has toggled warping off.\n", run("alice /warp home carol"));
    }

    @Test
    void warplistPages() throws Exception {
        run(BUILDER);
        for (String page : new String[] {"x", "0", "1 2"}) {
            // Refused in turn: a non-number, a page below 1, and more than one argument.
            assertEquals("alice: Invalid syntax.\n", run("alice /warplist " + page));
        }
        for (int i = 1; i <= 10; i++) {
            run("alice /setwarp w" + i);
        }
        // Ten warps exactly fill page 1, so page 2 is already past the end.
        assertEquals("alice: End of list.\n", run("alice /warplist 2"));
    }
}
