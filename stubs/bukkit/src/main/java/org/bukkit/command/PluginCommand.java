// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.command;

/**
 * A command declared in a plug-in's plugin.yml. Its executor is the plug-in until one is set.
 */
public class PluginCommand extends Command {

    public CommandExecutor executor;

    public PluginCommand(CommandExecutor owner) {
        executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
