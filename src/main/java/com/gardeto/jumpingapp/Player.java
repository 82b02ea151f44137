package com.gardeto.jumpingapp;

import android.graphics.BitmapFactory;

// The jumper: pulled down by gravity, or carried by a pickup's mode for a while
public class Player extends GameObject {

    float gravity;
    float defaultGravity;
    int mode = 0;
    int modeTime = 0; // Updates left in the present mode

    // Per mode (0 plain, 1 rocket up, 2 rocket down, 3 balloon): speed per update as a share of the screen height, and how many updates it lasts
    final float[] modeSpeeds = {0, 0.02f, -0.01f, 0.004f};
    final int[] modeTimes = {0, 180, 60, 300};

    public Player(float x, float y, SurfaceGameActivity game) {
        super(new Sprite(BitmapFactory.decodeResource(game.getResources(), R.drawable.player), game.getScreenWidth() * 0.12f), x, y, game, true);
        defaultGravity = game.getScreenHeight() * 0.0008f; // A bar's jump climbs just over half the screen
        gravity = defaultGravity;
    }

    public void setMode(int mode) {
        this.mode = mode;
        modeTime = modeTimes[mode];
        if (mode == 0)
            gravity = defaultGravity;
    }

    @Override
    public void move() {
        if (mode != 0)
            velocityY = modeSpeeds[mode] * game.getScreenHeight();
        else
            velocityY -= gravity;
        super.move();
        if (mode != 0 && --modeTime == 0)
            setMode(0);
    }
}
