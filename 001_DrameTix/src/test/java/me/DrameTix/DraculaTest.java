/*
 * Loads the plug-in on the test class path into a fresh server and sends it dracula twice. From
 * the console the log must gain no line; for the player it must log 21 bat spawns, 21 large-smoke
 * bursts and 21 black messages at or to the player, and set the player flying.
 */
package me.DrameTix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DraculaTest {

    @TempDir
    File plugins;

    @Test
    void draculaSurroundsAPlayerWithBatsAndSmokeButNotTheConsole() throws Exception {
        Server server = new Server(plugins);
        server.load(getClass().getClassLoader());

        // A copy, because the log list keeps growing, so equality shows the console run added
        // nothing.
        List<String> before = new ArrayList<String>(server.log);
        server.dispatch(server.console, "dracula");
        assertEquals(before, server.log);

        server.dispatch(server.player, "dracula");
        String at = " at " + server.player.getLocation();
        assertEquals(21, Collections.frequency(server.log, "spawn BAT" + at));
        assertEquals(21, Collections.frequency(server.log, "particle SMOKE_LARGE x5" + at));
        assertEquals(21, Collections.frequency(server.log, "to Alex: " + ChatColor.BLACK + "Are you Dracula?"));
        assertTrue(server.log.contains("Alex flying: true"));
    }
}
