// Stand-in for Bukkit's org.bukkit.Server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(String name);

	int broadcastMessage(String message);
}
