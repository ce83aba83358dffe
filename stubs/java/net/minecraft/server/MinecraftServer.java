// Stand-in for Minecraft's MinecraftServer: its players and its tick count.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public PlayerList getPlayerList() {return playerList;}
    public int getTickCount() {return tickCount;}
    public void tickServer() {tickCount++;}
}
