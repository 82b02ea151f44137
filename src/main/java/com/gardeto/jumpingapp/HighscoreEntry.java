/*
 * Pairs a player's name with a score, both set once.
 */
package com.gardeto.jumpingapp;

public class HighscoreEntry {

    String name;
    int score;

    public HighscoreEntry(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
