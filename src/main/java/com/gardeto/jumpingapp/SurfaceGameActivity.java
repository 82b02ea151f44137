/*
 * A base activity whose game plugs in through the empty hooks at the end. The game calls
 * setupWindow, which makes a SurfaceView and calls loadAssets. When the surface exists, a separate
 * thread loops: it runs updateGame gameSpeed times, then drawScene, about every 16 ms. When the
 * surface goes, the loop is stopped and waited for. Touch and back events reach their hooks on the
 * UI thread while the loop runs on its own thread. Tilt is read only between onResume and onPause.
 */
package com.gardeto.jumpingapp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.example.games.basegameutils.GameHelper;

// Runs a game on a SurfaceView: window, game loop, touch, tilt and the banner ad
public class SurfaceGameActivity extends Activity {

    Activity hostActivity;
    GameHelper gameHelper;
    String bannerAdUnitId;

    /**
     * worldToScreenY adds this value, so raising it moves every world object down the screen.
     */
    float scrollOffset = 0; // How far the world has scrolled up, in pixels

    int screenWidth;
    int screenHeight;
    /**
     * A value of 2 doubles game speed at the same frame rate. A value of 0 still draws but never
     * updates.
     */
    int gameSpeed = 1; // Updates per frame

    SensorManager sensorManager;
    PointF rawTilt = new PointF();
    /**
     * Zero until calibrateTilt runs, so getTilt returns the raw reading until then.
     */
    PointF levelTilt = new PointF();

    Thread gameThread;
    /**
     * Written on the UI thread and read by the game thread each pass. It is volatile so the loop
     * sees a stop.
     */
    volatile boolean running = false;

    final SensorEventListener tiltListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // x is negated so it follows getTilt's sign: positive when the right side tips down.
            rawTilt.set(-event.values[0], event.values[1]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        gameHelper = new GameHelper(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    // Full screen without a title, a SurfaceView as the content, then the game's assets
    public void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The sizes stay 0 until this runs, which is why loadAssets is called only afterwards.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        final SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // Set before the thread starts, so the loop's first check passes.
                running = true;
                gameThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        gameLoop(holder);
                    }
                });
                gameThread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clearing the flag and then joining holds the UI thread until the current frame
                // ends, so nothing draws after the surface is gone.
                running = false;
                try {
                    gameThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that join cleared.
                    Thread.currentThread().interrupt();
                }
            }
        });
        setContentView(surfaceView);
        loadAssets();
    }

    // About 60 frames a second while the surface lives
    void gameLoop(SurfaceHolder holder) {
        while (running) {
            long frameStart = System.currentTimeMillis();
            for (int i = 0; i < gameSpeed; i++)
                updateGame();
            // lockCanvas may return null; that frame's updates have still run and only its drawing
            // is skipped.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                drawScene(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // For example, a 10 ms frame sleeps 6 ms, while a 20 ms frame does not sleep at all,
            // so slow frames run late rather than dropping updates.
            long sleep = 16 - (System.currentTimeMillis() - frameStart);
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void setupBannerAd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerAdUnitId);
        addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void setGameSpeed(int speed) {
        gameSpeed = speed;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int dpToPx(int dp) {
        // For example, 24 dp at density 2.0 gives 48 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    // World y grows upwards; screen y grows downwards
    public float worldToScreenY(float y) {
        // With a screen height of 1000 and no scroll, world y 0 is the bottom edge and world y
        // 1000 is the top.
        return getScreenHeight() - y + scrollOffset;
    }

    // Tilt in m/s², x positive when the right side tips down, less the calibrated level
    public PointF getTilt() {
        // Returns a new PointF, so the caller gets a snapshot that later sensor events do not
        // change.
        return new PointF(rawTilt.x - levelTilt.x, rawTilt.y - levelTilt.y);
    }

    public void calibrateTilt() {
        // Makes the present pose read as zero tilt from now on.
        levelTilt.set(rawTilt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the accelerometer is read only while the activity is in front.
        sensorManager.registerListener(tiltListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(tiltListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action (down, move and up) goes to both hooks. Returning true keeps the rest of
        // the gesture coming.
        handleTouch(event.getX(), event.getY(), event);
        handlePointer(new PointF(event.getX(), event.getY()));
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity unless the game calls exitGame.
        handleBack();
    }

    public void exitGame() {
        finish();
    }

    // Hooks for the game
    public void loadAssets() {
    }

    /**
     * Runs on the game thread, gameSpeed times per frame.
     */
    public void updateGame() {
    }

    /**
     * Runs on the game thread with the locked canvas, after the frame's updates.
     */
    public void drawScene(Canvas canvas) {
    }

    /**
     * Runs on the UI thread while the game thread may be updating.
     */
    public void handleTouch(float x, float y, MotionEvent event) {
    }

    public void handlePointer(PointF point) {
    }

    public void handleBack() {
    }
}
