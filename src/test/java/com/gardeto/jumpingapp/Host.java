/*
 * Drives MainGame under Robolectric as the launcher, the user and the device would. launch runs
 * StartActivity and builds MainGame from the intent it started. touch, tap and tapCentre dispatch
 * touch events, frames alternates updateGame and drawScene, screen lists the texts one draw
 * produced, and tilt sends an accelerometer reading. beginRound and playToGameOver chain these
 * into the usual paths through the menu and a round.
 */
package com.gardeto.jumpingapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

// Plays the host's part: starts the game as the launcher does, touches, frames, tilt
class Host {

    /**
     * Shared across launches; it is made again and registered whenever the sensor manager lists no
     * accelerometer, so tilt always sends from a sensor the manager knows.
     */
    static Sensor accelerometer;

    // StartActivity's started intent handed to MainGame
    static ActivityController<MainGame> launch() {
        // Reports every media source as 1000 ms long with no preparation delay, so the game's
        // music can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        if (accelerometer == null || sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
            accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            sensors.addSensor(accelerometer);
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // setup takes each activity through create, start and resume; MainGame gets the very
        // intent StartActivity started.
        return Robolectric.buildActivity(MainGame.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    static MainGame start() {
        return launch().get();
    }

    static void touch(MainGame game, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // A tap at the button's centre
    static void tap(MainGame game, Button button) {
        float x = button.x + button.getWidth() / 2, y = button.y + button.getHeight() / 2;
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        touch(game, MotionEvent.ACTION_UP, x, y);
    }

    static Canvas screenCanvas(MainGame game) {
        return new Canvas(Bitmap.createBitmap(game.getScreenWidth(), game.getScreenHeight(), Bitmap.Config.ARGB_8888));
    }

    static void frames(MainGame game, int count) {
        Canvas canvas = screenCanvas(game);
        // Each frame is one update followed by one draw, all onto the same blank screen-sized
        // canvas.
        for (int i = 0; i < count; i++) {
            game.updateGame();
            game.drawScene(canvas);
        }
    }

    // The texts a frame drew, as Robolectric's canvas records them
    static String screen(MainGame game) {
        Canvas canvas = screenCanvas(game);
        game.drawScene(canvas);
        // Robolectric's canvas shadow records each drawText call, so the texts come back one per
        // line in drawing order.
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++)
            texts.append(drawn.getDrawnTextEvent(i).text).append('\n');
        return texts.toString();
    }

    // From the menu: Play, then a tap to start
    static void beginRound(MainGame game) {
        tap(game, game.playButton);
        tapCentre(game);
    }

    // A round played until the player falls off
    static void playToGameOver(MainGame game) {
        beginRound(game);
        // The 2000-frame cap ends the loop if the player never falls; otherwise it stops as soon
        // as the state leaves statePlaying.
        for (int i = 0; i < 2000 && game.state == game.statePlaying; i++)
            frames(game, 1);
    }

    static void tapCentre(MainGame game) {
        touch(game, MotionEvent.ACTION_DOWN, game.getScreenWidth() / 2f, game.getScreenHeight() / 2f);
        touch(game, MotionEvent.ACTION_UP, game.getScreenWidth() / 2f, game.getScreenHeight() / 2f);
    }

    // Accelerometer reading: x negative when the right side tips down
    static void tilt(MainGame game, float accelerationX) {
        // Only x varies: y is 0 and z is 9.8, about gravity, as with the phone lying flat.
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{accelerationX, 0, 9.8f}).build());
    }
}
