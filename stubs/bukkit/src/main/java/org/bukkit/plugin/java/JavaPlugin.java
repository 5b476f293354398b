// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.FileConfiguration;

/**
 * A plug-in's main class. It is made by the server that is loading it, so its config works while
 * the subclass's fields initialise.
 */
public class JavaPlugin implements CommandExecutor {

    private final Server server = Bukkit.getServer();
    private final String name = server.loading;
    private FileConfiguration config;

    public Server getServer() {
        return server;
    }

    /**
     * The command declared in plugin.yml, or null.
     */
    public PluginCommand getCommand(String command) {
        return server.commands.get(command.toLowerCase());
    }

    /**
     * plugins/&lt;name&gt;/config.yml over the plug-in's own config.yml.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try {
            config = new FileConfiguration(new File(server.folder, name + "/config.yml"), getClass().getClassLoader().getResourceAsStream("config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }
}
