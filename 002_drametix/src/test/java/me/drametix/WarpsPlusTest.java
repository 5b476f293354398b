/*
 * Runs the WarpsPlus plug-in in a fresh server for each test and drives it as the player through
 * commands, window clicks, drags, moves and ticks. Results are checked in two places: the server's
 * log of messages and effects, and config.yml read back from disk. A reload rebuilds the plug-in
 * from its saved config and drops every cooldown and scheduled task, so tests reload to clear a
 * cooldown or to prove something was saved. Time is counted in ticks, 20 to a second; a 3-second
 * stand-still ends on tick 63 in these runs.
 */
package me.drametix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives WarpsPlus as the stand-in server loads it, with the player "Alex" at world 0.5 64 0.5.
 */
class WarpsPlusTest {

    /**
     * A new folder for each test, so each one starts with no saved warps or settings.
     */
    @TempDir
    File plugins;
    Server server;
    Player player;

    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins);
        player = server.player;
        server.load(getClass().getClassLoader());
    }

    private void run(String command) {
        server.dispatch(player, command);
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    /**
     * Searches the whole log, so the same message sent earlier in the test also matches.
     */
    private boolean told(String message) {
        return server.log.contains("to Alex: " + message);
    }

    /**
     * Looks only at the newest log line and compares only its start, so text after the message,
     * such as a remaining cooldown, is not pinned.
     */
    private boolean lastToldStartsWith(String message) {
        return server.log.get(server.log.size() - 1).startsWith("to Alex: " + message);
    }

    private void click(int slot, int times) {
        for (int i = 0; i < times; i++) {
            server.click(slot, false);
        }
    }

    /**
     * Slot 0 is what the tests read back through getItemInHand, so this is the item setwarp takes
     * as the icon.
     */
    private void hold(ItemStack item) {
        player.inventory.setItem(0, item);
    }

    private String iconName(int slot) {
        return player.open.getItem(slot).getItemMeta().getDisplayName();
    }

    /**
     * Parses the file again on each call, so assertions see what the plug-in wrote to disk, not
     * its state in memory.
     */
    private FileConfiguration saved() throws Exception {
        return new FileConfiguration(new File(plugins, "WarpsPlus/config.yml"), null);
    }

    /**
     * Clicks a button of the setup menu as an operator.
     */
    private void setup(int slot) {
        player.op = true;
        run("warpsetup");
        server.click(slot, false);
        // Closing leaves no window open, so the next command opens its own; op stays true for the
        // caller.
        player.closeInventory();
    }

    @Test
    void startBuildsTheWarpMenuThatWarpmenuOpens() throws Exception {
        // The startup line goes to standard output, not to the log, so output is captured only for
        // the reload and restored before any assertion can fail.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        server.reload();
        System.setOut(out);
        assertTrue(printed.toString().contains("[WarpsPlus] There are no warps yet"));
        // Exactly seven command names are registered, and nothing else.
        assertEquals(new HashSet<String>(Arrays.asList("setwarp", "delwarp", "warpsetup", "settempwarp", "warpmenu", "warp", "warplist")), server.commands.keySet());

        player.op = true;
        hold(new ItemStack(Material.STONE));
        run("setwarp &aB");
        hold(new ItemStack(Material.DIAMOND, 1, (short) 2));
        run("setwarp A");
        // A one-minute temporary warp; after the reload the menu has no third icon for it.
        run("settempwarp temp 1 0");
        // The menu is rebuilt from config.yml here, so the icons checked below come from saved
        // data.
        server.reload();

        run("warpmenu");
        assertEquals(ChatColor.LIGHT_PURPLE + "WarpMenu", player.open.getName());
        // 27 is the default maxWarps, the same number the setup window shows as a stack size in
        // slot 7.
        assertEquals(27, player.open.getSize());
        assertTrue(server.log.contains("sound ENTITY_ENDERMEN_TELEPORT at " + player.getLocation()));
        assertEquals(Material.STONE, player.open.getItem(0).getType());
        // &aB is stored as typed but shown as reset plus green B, so & codes are translated and
        // every icon name starts with a reset.
        assertEquals(ChatColor.RESET + "" + ChatColor.GREEN + "B", iconName(0));
        assertEquals(Material.DIAMOND, player.open.getItem(1).getType());
        // The diamond's damage value 2 survives the save and the reload.
        assertEquals(2, player.open.getItem(1).getData().getData());
        assertEquals(ChatColor.RESET + "A", iconName(1));
        assertNull(player.open.getItem(2));
    }

    @Test
    void setwarpSavesTheWarpAndAddsItsIcon() throws Exception {
        run("setwarp spawn");
        assertTrue(told(ChatColor.RED + "You don't have the permission to do this!"));
        player.op = true;
        run("setwarp");
        assertTrue(told(ChatColor.RED + "You must specify the name of the warp!"));
        run("setwarp spawn");
        assertTrue(told(ChatColor.RED + "You must have an item in your hand to specify the warp in the menu!"));
        // None of the three refused tries writes a warps section.
        assertFalse(saved().contains("warps"));

        hold(new ItemStack(Material.GRASS, 1, (short) 1));
        player.location = new Location(server.world, 10.5, 65, -3.5, 90, 10);
        run("setwarp &aSpawn Town");
        // The key keeps the name as typed, with its colour code and space.
        String warp = "warps.&aSpawn Town.";
        FileConfiguration saved = saved();
        assertEquals("world", saved.get(warp + "world"));
        assertEquals(10.5, saved.getDouble(warp + "x"));
        assertEquals(65, saved.getDouble(warp + "y"));
        assertEquals(-3.5, saved.getDouble(warp + "z"));
        assertEquals(90, saved.getDouble(warp + "yaw"));
        assertEquals(10, saved.getDouble(warp + "pitch"));
        assertEquals("GRASS", saved.get(warp + "item.material"));
        assertEquals(1, saved.getInt(warp + "item.data"));
        // NOT_OP is the permission a new warp gets.
        assertEquals("NOT_OP", saved.get(warp + "permission"));
        assertFalse(player.getItemInHand().hasItemMeta());

        run("warpmenu");
        assertEquals(ChatColor.RESET + "" + ChatColor.GREEN + "Spawn Town", iconName(0));
        // This differs from the saved name only in case and colour code, yet it counts as the same
        // warp; the reply shows the stored name in its colours.
        run("setwarp SPAWN town");
        assertTrue(told(ChatColor.RED + "The warp " + ChatColor.RESET + ChatColor.GREEN + "Spawn Town" + ChatColor.RED + " already exists!"));
        assertNull(player.open.getItem(1));
    }

    @Test
    void delwarpRemovesTheWarpAndItsIcon() throws Exception {
        player.op = true;
        run("delwarp a");
        assertTrue(lastToldStartsWith(ChatColor.RED + "That warp does not exist!"));
        hold(new ItemStack(Material.STONE));
        run("setwarp a");
        run("setwarp &bb");
        run("delwarp");
        assertTrue(told(ChatColor.RED + "Please specify a warp."));
        run("delwarp c");
        assertTrue(lastToldStartsWith(ChatColor.RED + "That warp does not exist!"));

        // B finds &bb, so the lookup ignores case and colour codes; the reply shows the stored
        // name without its code.
        run("delwarp B");
        assertTrue(told(ChatColor.GREEN + "Removed warp " + ChatColor.AQUA + "b"));
        assertFalse(saved().contains("warps.&bb"));
        run("warpmenu");
        assertEquals(ChatColor.RESET + "a", iconName(0));
        assertNull(player.open.getItem(1));
    }

    @Test
    void settempwarpMakesAWarpThatEndsAfterItsTime() throws Exception {
        // Slot 18 turns the cooldown off, so it cannot block the two warps below.
        setup(18);
        run("settempwarp t 1");
        assertTrue(told(ChatColor.RED + "Command usage: /settempwarp <name> <minutes> <seconds>"));
        // A 5-second warp, which ends at tick 100 counted from tick 0.
        run("settempwarp t 0 5");
        run("settempwarp t 0 9");
        assertTrue(told(ChatColor.RED + "The warp t" + ChatColor.RED + " already exists!"));

        // An operator is refused at the end of the countdown, as the warp test shows, so the
        // player is deopped. The move to 5.5 makes a teleport back to 0.5 visible.
        player.op = false;
        server.move(5, 0, 0);
        run("warp t");
        ticks(63);
        assertTrue(told(ChatColor.GREEN + "Teleported you to t"));
        assertEquals(0.5, player.getLocation().getX());

        server.move(5, 0, 0);
        // This teleport starts at tick 63 and would land at tick 126, after the warp ended at tick
        // 100. So it fails, and the expired warp is gone from config.yml.
        run("warp t");
        ticks(63);
        assertTrue(told(ChatColor.RED + "Sorry, but the warp you were teleporting to doesn't seem to exist!"));
        assertEquals(5.5, player.getLocation().getX());
        assertFalse(saved().contains("warps.t"));
    }

    @Test
    void warplistNamesTheWarpsInTheirColours() {
        server.dispatch(server.console, "warplist");
        assertTrue(server.log.contains("to CONSOLE: This command is for players only."));
        run("warplist");
        assertTrue(told(ChatColor.RED + "There are no warps yet!"));

        player.op = true;
        hold(new ItemStack(Material.STONE));
        run("setwarp &aSpawn");
        run("setwarp Mine");
        run("warplist");
        // Warps are listed in the order they were set, after a green header, each name coloured by
        // its own codes.
        assertEquals(Arrays.asList("to Alex: " + ChatColor.GREEN + "Here are all the warps:", "to Alex: " + ChatColor.GREEN + "Spawn", "to Alex: Mine"),
                server.log.subList(server.log.size() - 3, server.log.size()));
    }

    @Test
    void aClickOnAMenuIconWarpsAfterStandingStillOrAtOnce() {
        player.op = true;
        hold(new ItemStack(Material.STONE));
        Location home = player.location;
        // Mine is set at 10.5, so a teleport there can be told apart from home at 0.5.
        player.location = new Location(server.world, 10.5, 64, 5.5, 0, 0);
        run("setwarp Mine");

        player.location = home;
        run("warpmenu");
        // The cancelled click leaves the icon in the menu, and the window is closed.
        assertTrue(server.click(0, false).isCancelled());
        assertNull(player.open);
        assertTrue(told(ChatColor.GREEN + "Don't move! Teleporting in 3 seconds."));
        // Three cloud bursts at home come within 62 ticks, but the jump itself comes only on tick
        // 63.
        ticks(62);
        assertEquals(3, Collections.frequency(server.log, "particle CLOUD x50 at " + home));
        assertEquals(0.5, player.getLocation().getX());
        ticks(1);
        assertEquals(10.5, player.getLocation().getX());
        run("warpmenu");
        server.click(0, false);
        assertTrue(lastToldStartsWith(ChatColor.RED + "You cant warp again for another "));

        // Each reload makes a new Main, which has no cooldowns yet.
        server.reload();
        player.location = home;
        run("warpmenu");
        server.click(0, false);
        ticks(20);
        // A 1-block step at tick 20 of the countdown cancels it, so the player stays at 1.5.
        server.move(1, 0, 0);
        ticks(43);
        assertEquals(1.5, player.getLocation().getX());

        // Slot 9 turns the stand-still off, so after the reload the click teleports at once, even
        // for the operator that setup leaves.
        setup(9);
        server.reload();
        player.location = home;
        run("warpmenu");
        server.click(0, false);
        assertEquals(10.5, player.getLocation().getX());
        assertTrue(told(ChatColor.GREEN + "Teleported you to " + ChatColor.AQUA + "Mine"));
        run("warpmenu");
        server.click(0, false);
        assertTrue(lastToldStartsWith(ChatColor.RED + "You cant warp again for another "));
    }

    @Test
    void warpChecksTheCooldownThePermissionAndStandingStill() {
        run("warp spawn");
        assertTrue(lastToldStartsWith(ChatColor.RED + "That warp does not exist!"));
        server.reload();
        player.op = true;
        hold(new ItemStack(Material.STONE));
        run("setwarp Spawn");
        server.move(3, 0, 0);
        run("warp");
        assertTrue(told(ChatColor.RED + "You must specify a warp!"));
        run("warp nowhere");
        assertTrue(lastToldStartsWith(ChatColor.RED + "That warp does not exist!"));
        // No teleport has happened since the reload, yet the failed tries just before have already
        // started the cooldown.
        run("warp spawn");
        assertTrue(lastToldStartsWith(ChatColor.RED + "You cant warp again for another "));

        server.reload();
        // As an operator the countdown runs from 3, and the NOT_OP warp refuses the teleport at
        // its end.
        run("warp spawn");
        ticks(63);
        assertTrue(told(ChatColor.GREEN + "Don't move! Teleporting in: " + ChatColor.AQUA + 3));
        assertTrue(told(ChatColor.RED + "You don't have the permission to use that warp!"));

        server.reload();
        player.op = false;
        run("warp spawn");
        ticks(20);
        // A 0.2 step (3.5 to 3.7, still block 3) does not cancel, so the teleport lands at 0.5.
        server.move(0.2, 0, 0);
        ticks(43);
        assertEquals(0.5, player.getLocation().getX());

        server.reload();
        server.move(3, 0, 0);
        run("warp spawn");
        ticks(20);
        // From 3.5 to 4.5 at tick 20 crosses a whole block and cancels the countdown.
        server.move(1, 0, 0);
        ticks(43);
        assertTrue(told(ChatColor.RED + "Teleportation cancelled!"));
        assertEquals(4.5, player.getLocation().getX());

        setup(9);
        server.reload();
        // Without the stand-still, the operator is refused at once, with other wording than after
        // the countdown.
        run("warp spawn");
        assertTrue(told(ChatColor.RED + "You don't have the permission to use this warp."));
        server.reload();
        player.op = false;
        run("warp spawn");
        assertEquals(0.5, player.getLocation().getX());
    }

    @Test
    void warpsetupChangesTheSettingsAndStaysLocked() throws Exception {
        player.op = true;
        run("warpsetup");
        Inventory setup = player.open;
        assertEquals(ChatColor.LIGHT_PURPLE + "WarpSetup", setup.getName());
        // Slot 0 is the button that removes every warp. The amounts in slots 7, 16 and 25 show
        // maxWarps, the stand-still seconds and the cooldown seconds.
        assertEquals(Material.BARRIER, setup.getItem(0).getType());
        assertEquals(27, setup.getItem(7).getAmount());
        assertEquals(3, setup.getItem(16).getAmount());
        assertEquals(5, setup.getItem(25).getAmount());

        // Each click flips the switch, and every change is written to config.yml at once.
        server.click(18, false);
        assertEquals(false, saved().get("warpcd.enabled"));
        server.click(18, false);
        assertEquals(true, saved().get("warpcd.enabled"));
        server.click(9, false);
        assertEquals(false, saved().get("warpstill.enabled"));
        // 26 raises the cooldown from 5 to 6; six clicks of 24 then go 5, 4, 3, 2, 1 and stay at
        // the floor of 1.
        server.click(26, false);
        assertEquals(6, saved().getInt("warpcd.time"));
        click(24, 6);
        assertEquals(1, saved().getInt("warpcd.time"));
        assertEquals(1, setup.getItem(25).getAmount());
        // 17 raises the stand-still from 3 to 4; four clicks of 15 go 3, 2, 1, then hold at 1.
        server.click(17, false);
        assertEquals(4, saved().getInt("warpstill.time"));
        click(15, 4);
        assertEquals(1, saved().getInt("warpstill.time"));
        assertEquals(1, setup.getItem(16).getAmount());

        hold(new ItemStack(Material.STONE));
        assertTrue(server.click(25, false).isCancelled());
        // Raw slot 27 is the player's own slot 0 (27 minus the 27-slot window). The server empties
        // a slot whenever its click goes through, so the stone still being held shows the click
        // was cancelled.
        assertTrue(server.click(27, true).isCancelled());
        assertEquals(Material.STONE, player.getItemInHand().getType());
        assertTrue(server.drag(3, 4).isCancelled());

        // maxWarps moves in steps of 9 between 9 and 54: 27 goes to 18, then 9, then holds. Six
        // clicks of 8 then go 18, 27, 36, 45, 54 and hold.
        click(6, 3);
        assertEquals(9, saved().getInt("maxWarps"));
        player.closeInventory();
        run("warpmenu");
        assertEquals(9, player.open.getSize());
        run("warpsetup");
        click(8, 6);
        assertEquals(54, saved().getInt("maxWarps"));
        player.closeInventory();
        run("warpmenu");
        assertEquals(54, player.open.getSize());

        run("setwarp a");
        run("warpsetup");
        // The barrier button empties both config.yml and the menu; a second press finds no warps.
        server.click(0, false);
        assertTrue(told(ChatColor.GREEN + "All warps have been removed!"));
        assertFalse(saved().contains("warps"));
        run("warpmenu");
        assertNull(player.open.getItem(0));
        run("warpsetup");
        server.click(0, false);
        assertTrue(told(ChatColor.RED + "There are no warps yet!"));
    }
}
