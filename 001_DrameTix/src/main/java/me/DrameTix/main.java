/*
 * Handles the "dracula" command for a player by spawning bats and large smoke at their position,
 * sending a message and switching them into flight.
 */
package me.DrameTix;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console and other non-player senders skip all effects.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (label.equalsIgnoreCase("dracula")) {
                // Runs 21 times (0 through 20), so each use spawns 21 bats, 21 five-particle smoke
                // bursts and 21 messages.
                for (int i = 0; i <= 20; i++) {
                    player.getLocation().getWorld().spawnEntity(player.getLocation(), EntityType.BAT);
                    player.getLocation().getWorld().spawnParticle(Particle.SMOKE_LARGE, player.getLocation(), 5);
                    player.sendMessage(ChatColor.BLACK + "Are you Dracula?");
                    player.setAllowFlight(true);
                    player.setFlying(true);
                }
                return true;
            }
        }
        // Returns true in every case, so Bukkit never shows the command's usage text.
        return true;
    }
}
