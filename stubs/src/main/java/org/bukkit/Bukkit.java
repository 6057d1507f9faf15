// Stand-in for Bukkit's org.bukkit.Bukkit: holds the running server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Unlike Bukkit, a second call replaces the server instead of throwing.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}
}
