// Stand-in for the Paper server's scoreboards (see README): objectives, their display slot and scores.
package dev.lastcall.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

final class StandInScoreboard implements Scoreboard {
    private final Map<String, Board> objectives = new LinkedHashMap<>();

    @Override
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Board objective = new Board(name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    /** The sidebar as a client draws it: the title, then the entries from the highest score down. */
    List<String> sidebar() {
        List<String> lines = new ArrayList<>();
        for (Board objective : objectives.values()) {
            if (objective.slot == DisplaySlot.SIDEBAR) {
                lines.add(StandInServer.plain(objective.title));
                objective.scores.entrySet().stream()
                        .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                        .forEach(entry -> lines.add(entry.getKey()));
            }
        }
        return lines;
    }

    private final class Board implements Objective {
        private final String name;
        private final Component title;
        private final Map<String, Integer> scores = new LinkedHashMap<>();
        private DisplaySlot slot;

        Board(String name, Component title) {
            this.name = name;
            this.title = title;
        }

        /** A slot shows one objective at a time, as in the game. */
        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            objectives.values().forEach(other -> {
                if (other.slot == slot) {
                    other.slot = null;
                }
            });
            this.slot = slot;
        }

        @Override
        public Score getScore(String entry) {
            return score -> scores.put(entry, score);
        }

        @Override
        public void unregister() {
            // Only removes the objective from the map; in Bukkit, later calls on an unregistered
            // objective throw IllegalStateException.
            objectives.remove(name);
        }
    }
}
