// Stand-in for Minecraft's PlayerList: the online players and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public List<ServerPlayer> getPlayers() {return players;}
    public boolean isOp(NameAndId player) {return operators.contains(player.id());}
    /**
     * Only records the id; Minecraft also saves ops and resends permissions.
     */
    public void op(NameAndId player) {operators.add(player.id());}
    public void deop(NameAndId player) {operators.remove(player.id());}
}
