/*
 * Holds a sprite's top-left position and its velocity; each move call adds the velocity once.
 * screenY converts y through the game's scroll when the object lives in the world, so drawing and
 * collision both work in screen pixels.
 */
package com.gardeto.jumpingapp;

import android.graphics.Canvas;

// A sprite with a position and a speed, in world coordinates or on the screen
public class GameObject {

    Sprite sprite;
    float x, y;
    float velocityX = 0, velocityY = 0;
    SurfaceGameActivity game;
    boolean inWorld;

    public GameObject(Sprite sprite, float x, float y, SurfaceGameActivity game, boolean inWorld) {
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.game = game;
        this.inWorld = inWorld;
    }

    public void move() {
        x += velocityX;
        y += velocityY;
    }

    // Top edge on the screen
    float screenY() {
        // For example, with a screen height of 1000 and scrollOffset 200, world y 700 gives screen
        // y 500.
        return inWorld ? game.worldToScreenY(y) : y;
    }

    public void draw(Canvas canvas) {
        sprite.draw(canvas, x, screenY());
    }

    public float getWidth() {
        return sprite.getWidth();
    }

    public float getHeight() {
        return sprite.getHeight();
    }

    public boolean collidesWith(GameObject other) {
        // Boxes overlap when each starts before the other ends on both axes. Because of the strict
        // comparisons, boxes whose edges only touch do not collide.
        return x < other.x + other.getWidth() && other.x < x + getWidth()
                && screenY() < other.screenY() + other.getHeight() && other.screenY() < screenY() + getHeight();
    }
}
