package com.gardeto.jumpingapp;

import java.io.Serializable;

// The settings the launcher hands to the game
public class GameConfig implements Serializable {

    String interstitialAdUnitId;
    String bannerAdUnitId;
    boolean showAdActivity;
}
