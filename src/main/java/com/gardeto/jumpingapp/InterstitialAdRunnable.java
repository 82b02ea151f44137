package com.gardeto.jumpingapp;

import com.google.android.gms.ads.AdListener;

// Loads the game's interstitial ad and shows it once it has loaded; run on the UI thread
public class InterstitialAdRunnable implements Runnable {

    MainGame game;

    public InterstitialAdRunnable(MainGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                game.interstitialAd.show();
            }
        });
        game.interstitialAd.loadAd(game.adRequest);
    }
}
