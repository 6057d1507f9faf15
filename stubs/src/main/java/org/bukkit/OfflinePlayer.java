// Stand-in for Bukkit's org.bukkit.OfflinePlayer.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	boolean isOp();

	void setBanned(boolean banned);

	Player getPlayer();
}
