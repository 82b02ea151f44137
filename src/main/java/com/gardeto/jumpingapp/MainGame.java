/*
 * Runs a tilt-controlled vertical jumping game. It does this by overriding the asset, per-frame
 * update, draw, touch and back hooks of SurfaceGameActivity. The int field state picks the branch
 * each hook takes: menu, playing, highscores, calibration or game over. While playing, rows of
 * spawnTable turn into platform and pickup objects as the view scrolls up; the player bounces off
 * bars, collects pickups, and loses after staying near the bottom too long. Score, mute and pause
 * flags, sound ids and the object lists are fields shared by the touch, update and draw code.
 * Lifecycle callbacks pause the music and forward to the highscore store.
 */
package com.gardeto.jumpingapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Holds every game object in this one instance. The synchronized methods share its lock, so a
 * touch, an update step, a back press or gameOver cannot run at the same time as one another.
 */
public class MainGame extends SurfaceGameActivity {


    /**
     * Shared by drawHills and drawBackground. drawBackground sets a new colour before each hill
     * layer, so the paint always holds the colour of the layer drawn last.
     */
    Paint backgroundPaint = new Paint();

    // Text styles
    Paint titlePaint = new Paint();
    /**
     * Used for the calibration instructions, the highscore rows and the game-over hint. Its size
     * and typeface are set in loadAssets.
     */
    Paint subtitlePaint = new Paint();
    /**
     * Draws only the final score on the game-over screen; the running score during play is drawn
     * with titlePaint.
     */
    Paint scorePaint = new Paint();
    Paint messagePaint = new Paint();
    /**
     * Fills the calibration track rectangle drawn in the calibrate state.
     */
    Paint rectPaint = new Paint();
    Paint whitePaint = new Paint();
    /**
     * Draws the moving calibration dot over the track.
     */
    Paint yellowPaint = new Paint();

    // Colours
    final int textColor = Color.argb(255, 51, 51, 51);
    /**
     * Colour of the title text, and the highlight applied to a button while a finger is held on
     * it.
     */
    final int accentColor = Color.argb(255, 222, 82, 46);
    final int whiteColor = Color.argb(255, 255, 255, 255);
    final int yellowColor = Color.argb(255, 251, 209, 52);

    // Graphics
    Player player;

    /**
     * Bar type codes double as indexes into barSprites, which has three slots. So only 0 to 2 may
     * appear in the bar column of spawnTable.
     */
    final int barStatic = 0;
    final int barBreakable = 1;
    final int barMoving = 2;
    final int barSpare = 3;

    final int sideNone = 0;
    final int sideLeft = 1;
    final int sideRight = 2;
    final int sideAny = -1;

    /**
     * Pickup kind codes index the eight-slot pickupSprites array and fill the last column of
     * spawnTable, where -1 means the bar gets no pickup.
     */
    final int kindCoinSmall = 0;
    final int kindCoinMedium = 1;
    final int kindCoinLarge = 2;
    final int kindBomb = 3;
    final int kindTrampoline = 4;
    final int kindRocketUp = 5;
    final int kindRocketDown = 6;
    final int kindBalloon = 7;

    /**
     * All buttons are built in loadAssets. handleTouch highlights a button on ACTION_DOWN and acts
     * only when ACTION_UP lands inside it.
     */
    Button playButton;
    Button optionsButton;
    Button highscoresButton;
    Button exitButton;
    Button homeButton;
    Button replayButton;
    Button soundButton;
    Button musicButton;
    Button pauseButton;

    /**
     * Each toggle has two sprites; toggleSound and toggleMusic swap the button's sprite so its
     * icon shows the current mute state.
     */
    Sprite soundOnSprite;
    Sprite soundOffSprite;
    Sprite musicOnSprite;
    Sprite musicOffSprite;

    /**
     * These sprite instances also act as type tags. updateGame tells bars and pickups apart with
     * sprite.equals against these entries, so every spawned object must be built with the array's
     * own sprite.
     */
    Sprite[] barSprites = new Sprite[3];
    Sprite[] pickupSprites = new Sprite[8];
    /**
     * Platforms and pickups are spawned from spawnTable and removed once they drop near the bottom
     * of the screen. The clouds list is kept at a steady size because each removed cloud is
     * replaced at once.
     */
    ArrayList<GameObject> platforms = new ArrayList<GameObject>();
    ArrayList<GameObject> pickups = new ArrayList<GameObject>();
    ArrayList<GameObject> clouds = new ArrayList<GameObject>();
    Sprite cloudNear, cloudFar;
    /**
     * Index of the next spawnTable row to spawn. It only grows during a run, and restartGame sets
     * it back to 0.
     */
    int spawnIndex = 0;

    Sprite scoreSprite;

    // Define some variables for the game
    final int stateMenu = 0;
    final int statePlaying = 1;
    final int stateHighscores = 2;
    final int stateCalibrate = 3;
    final int stateGameOver = 4;

    /**
     * Read by handleTouch, updateGame, handleBack and drawScene to choose their branch; the
     * activity starts on the menu.
     */
    int state = stateMenu;

    /**
     * Set only by pauseGame while a started run is playing; cleared by togglePause or restartGame.
     */
    boolean paused = false;

    /**
     * Set by restartGame and cleared by the first touch release during play. While it is true, the
     * player does not move and the view does not scroll.
     */
    boolean waitingToStart = true;
    /**
     * Grows by one each frame the view scrolls upward, plus 1, 5 or 9 per coin. It is reset by
     * restartGame and saved when the game-over screen is left.
     */
    int score = 0;

    /**
     * Checked before every SoundPool effect; musicMuted also gates resumeMusic.
     */
    boolean soundMuted = false;
    boolean musicMuted = false;

    /**
     * Counts consecutive frames in which the player is below 90% of the screen height; any frame
     * above that line resets it to 0.
     */
    int fallCount = 0;

    // Various options
    // Values depend on device resolution to work on different devices
    int moveSpeedRange = 1;
    int fallLimit = 10; // How long the player can stay near the bottom of the screen
    int bonusTimer = 0;

    // Jump strength of different platforms
    float barJumpFactor = 0.03f; // How high the player jumps from a normal bar. Higher = higher jumps
    /**
     * Both factors multiply the screen height to give the upward velocity. On a 1920 px tall
     * screen a bar gives 1920 * 0.03 = 57.6 and a trampoline gives 1920 * 0.05 = 96.
     */
    float trampolineJumpFactor = 0.05f; // How high the player jumps from a trampoline bar

    /**
     * Turned to pixels with dpToPx and then scaled by 0.1 before being multiplied by the tilt x
     * value each frame.
     */
    int tiltSensitivity = 9; // Larger = more sensitive controls

    SoundPool soundPool;
    /**
     * Each id is what SoundPool.load returned. Every play call requires a non-zero id and an
     * unmuted state before playing.
     */
    int coinSound;
    int fallSound;
    int gameOverSound;
    int jumpSound;
    int trampolineSound;
    int beepSound;
    /**
     * A looping player that is only ever paused, never stopped, so a later start continues from
     * where the track was paused.
     */
    MediaPlayer music;

    /**
     * Created in onCreate and given the activity's lifecycle calls and results from started
     * activities.
     */
    HighscoreStore highscoreManager;
    /**
     * A snapshot taken by showHighscores on entering the highscores screen; it stays null until
     * that first call.
     */
    HighscoreEntry[] highscoreEntries;

    // Advertising stuff
    InterstitialAd interstitialAd;
    /**
     * Read from the launching intent in onCreate; it supplies the ad unit ids and the
     * showAdActivity flag.
     */
    GameConfig config;
    /**
     * Game overs counted since the last interstitial was shown.
     */
    int gameOverCount = 0;
    AdRequest adRequest;

    /**
     * Draws one row of overlapping circles as hills with backgroundPaint and returns their radius,
     * so the caller can place the solid fill below the row.
     */
    public int drawHills(Canvas canvas, int offset, int hillCount) {
        // The radius shrinks as the count grows. For a 1080 px wide screen and 10 hills, 1080 / 13
        // = 83.07, truncated to 83.
        int hillRadius = (int) (getScreenWidth() / (hillCount * 1.3));
        for (int i = 0; i < hillCount; i++) {
            // Centres are spaced 1.5 radii apart, so with radius 83 they fall at 0, 124.5, 249 and
            // so on. The sine term moves each centre up or down by at most 35% of the radius, and
            // it depends only on i, hillCount and offset, so the row looks the same on every
            // frame.
            canvas.drawCircle(
                    (float) (i * hillRadius * 1.5),
                    (float) (offset + hillRadius + (Math.sin(i * hillCount * offset) * hillRadius * 0.35f)),
                    hillRadius,
                    backgroundPaint);
        }
        // drawBackground adds 1.5 times this radius to its band's top edge to start the rectangle
        // that fills the rest of the screen.
        return hillRadius;
    }

    // Initialises the advertising banner and interstitial ads
    public void loadAds() {
        // Replaces the interstitial created in onCreate with one that carries the unit id from
        // config, so config must already be set when this runs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(config.interstitialAdUnitId);
        // Built once and kept in a field rather than used here.
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // The inherited bannerAdUnitId must be set before setupBannerAd is called.
        bannerAdUnitId = config.bannerAdUnitId;
        setupBannerAd();
    }

    @Override
    public synchronized void handleTouch(float x, float y, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (soundButton.isTouched(event))
                soundButton.highlight(accentColor);
            if (musicButton.isTouched(event))
                musicButton.highlight(accentColor);
        }
        // All highlights are cleared on release. An action fires only if the finger is lifted
        // inside the button, so sliding off a button cancels it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            musicButton.resetHighlight();
            soundButton.resetHighlight();
            if (soundButton.isTouched(event))
                toggleSound();
            if (musicButton.isTouched(event))
                toggleMusic();
        }
        if (state == stateMenu) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (playButton.isTouched(event))
                    playButton.highlight(accentColor);
                if (optionsButton.isTouched(event))
                    optionsButton.highlight(accentColor);
                if (highscoresButton.isTouched(event))
                    highscoresButton.highlight(accentColor);
                if (exitButton.isTouched(event))
                    exitButton.highlight(accentColor);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                playButton.resetHighlight();
                optionsButton.resetHighlight();
                highscoresButton.resetHighlight();
                exitButton.resetHighlight();
                // restartGame sets state to playing, so the run starts on the next update step.
                if (playButton.isTouched(event)) {
                    if (trampolineSound != 0 && !soundMuted)
                        soundPool.play(trampolineSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    restartGame();
                }
                if (optionsButton.isTouched(event)) {
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    // Switches to the calibration screen, where releases drive calibrateTilt.
                    state = stateCalibrate;
                }
                if (highscoresButton.isTouched(event)) {
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    showHighscores();
                }
                // Exits without a beep, unlike the other menu buttons.
                if (exitButton.isTouched(event))
                    exitGame();
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
        } else if (state == stateCalibrate) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (homeButton.isTouched(event))
                    homeButton.highlight(accentColor);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                homeButton.resetHighlight();
                if (homeButton.isTouched(event)) {
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    state = stateMenu;
                } else {
                    // Any release that is not on the home button beeps and calls calibrateTilt, so
                    // the whole screen apart from that button acts as the calibration control.
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    calibrateTilt(); // Calibrate control
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
        } else if (state == stateHighscores) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (homeButton.isTouched(event))
                    homeButton.highlight(accentColor);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                homeButton.resetHighlight();
                if (homeButton.isTouched(event)) {
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    state = stateMenu;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
        } else if (state == stateGameOver) {
            // On the game-over screen both buttons save the score under the default name from
            // resources before leaving it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (homeButton.isTouched(event))
                    homeButton.highlight(accentColor);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                homeButton.resetHighlight();
                replayButton.resetHighlight();
                if (homeButton.isTouched(event)) {
                    // The save comes before the state changes, so the score of the finished run is
                    // what gets stored.
                    highscoreManager.saveScore(score, getResources().getString(R.string.Default_topscore_name));
                    state = stateMenu;
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                }
                if (replayButton.isTouched(event)) {
                    highscoreManager.saveScore(score, getResources().getString(R.string.Default_topscore_name));
                    // restartGame sets score to 0, so saveScore has to run before it.
                    restartGame();
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
        } else if (state == statePlaying) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (pauseButton.isTouched(event))
                    pauseButton.highlight(accentColor);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Any release during play clears waitingToStart, including one on the pause
                // button. So the first tap on pause both starts the run and pauses it, because
                // pauseGame then sees a started run.
                if (waitingToStart)
                    waitingToStart = false;
                pauseButton.resetHighlight();
                if (pauseButton.isTouched(event)) {
                    togglePause();
                    if (beepSound != 0 && !soundMuted)
                        soundPool.play(beepSound, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }

        }
    }

    /**
     * Pointer positions are ignored; all input comes through handleTouch and the tilt.
     */
    @Override
    public synchronized void handlePointer(PointF point) {

    }

    /**
     * Level layout, one row per bar: horizontal position as a fraction of screen width, height in
     * table units, bar type code, and pickup kind or -1. Rows stay in non-decreasing height order,
     * which the spawn loop in updateGame relies on. With a 1080 x 1920 screen the first row
     * becomes a bar at x = 540 and world y = 1920 * 60 * 0.002 = 230.4. Once the last row is
     * spawned no new bars appear.
     */
    final float spawnTable[][] =
            // Screen bar spawn (%), Vertical spawn position, bar type, pickup type
            new float[][]{
                    {0.5f, 60, barStatic, -1},
                    {0.2f, 120, barStatic, -1},
                    {0.8f, 150, barStatic, -1},
                    {0.01f, 200, barStatic, -1},
                    {0.6f, 230, barStatic, kindCoinSmall},
                    {0.4f, 310, barStatic, -1},
                    {0.7f, 320, barStatic, -1},
                    {0.1f, 360, barStatic, -1},
                    {0.5f, 390, barStatic, kindCoinSmall},
                    {0.2f, 420, barStatic, -1},
                    {0.8f, 435, barStatic, -1},
                    {0.01f, 480, barStatic, -1},
                    {0.6f, 490, barStatic, -1},
                    {0.4f, 540, barStatic, -1},
                    {0.7f, 580, barStatic, kindCoinSmall},
                    {0.1f, 610, barStatic, -1},
                    {0.5f, 630, barStatic, -1},
                    {0.1f, 660, barStatic, -1},
                    {0.5f, 710, barBreakable, -1},
                    {0.001f, 730, barStatic, -1},
                    {0.9f, 790, barStatic, -1},
                    {0.1f, 795, barStatic, kindCoinSmall},
                    {0.2f, 860, barBreakable, -1},
                    {0.8f, 870, barStatic, -1},
                    {0.01f, 920, barBreakable, -1},
                    {0.5f, 960, barStatic, -1},
                    {0.8f, 980, barStatic, -1},
                    {0.1f, 1020, barBreakable, -1},
                    {0.6f, 1050, barStatic, -1},
                    {0.01f, 1100, barStatic, -1},
                    {0.9f, 1160, barStatic, -1},
                    {0.4f, 1200, barStatic, kindCoinSmall},
                    {0.1f, 1260, barStatic, -1},
                    {0.2f, 1320, barStatic, kindTrampoline},
                    {0.4f, 1400, barStatic, -1},
                    {0.3f, 1500, barStatic, -1},
                    {0.01f, 1580, barStatic, -1},
                    {0.8f, 1620, barBreakable, -1},
                    {0.4f, 1730, barStatic, -1},
                    {0.6f, 1820, barStatic, -1},
                    {0.4f, 1950, barStatic, kindTrampoline},
                    {0.8f, 2050, barStatic, kindCoinMedium},
                    {0.8f, 2180, barStatic, -1},
                    {0.001f, 2280, barStatic, -1},
                    {0.6f, 2300, barStatic, -1},
                    {0.9f, 2400, barStatic, kindCoinMedium},
                    {0.5f, 2520, barStatic, -1},
                    {0.1f, 2610, barStatic, -1},
                    {0.6f, 2780, barStatic, -1},
                    {0.5f, 2900, barStatic, -1},
                    {0.001f, 2940, barStatic, -1},
                    {0.6f, 3030, barStatic, kindCoinMedium},
                    {0.1f, 3110, barStatic, -1},
                    {0.001f, 3210, barStatic, -1},
                    {0.8f, 3320, barStatic, kindCoinMedium},
                    {0.5f, 3430, barStatic, kindBomb},
                    {0.9f, 3440, barStatic, -1},
                    {0.4f, 3550, barStatic, -1},
                    {0.6f, 3660, barStatic, -1},
                    {0.4f, 3680, barBreakable, kindCoinMedium},
                    {0.5f, 3790, barStatic, kindRocketUp},
                    {0.1f, 3900, barStatic, -1},
                    {0.2f, 4000, barStatic, kindCoinLarge},
                    {0.1f, 4200, barStatic, -1},
                    {0.2f, 4400, barStatic, -1},
                    {0.3f, 4600, barStatic, -1},
                    {0.4f, 4800, barStatic, kindCoinLarge},
                    {0.5f, 5000, barStatic, -1},
                    {0.6f, 5100, barStatic, -1},
                    {0.7f, 5200, barStatic, -1},
                    {0.8f, 5300, barStatic, -1},
                    {0.9f, 5350, barStatic, kindCoinLarge},
                    {0.1f, 5400, barStatic, kindCoinLarge},
                    {0.3f, 5500, barStatic, kindBalloon},
                    {0.8f, 5560, barStatic, -1},
                    {0.1f, 5700, barStatic, kindBomb},
                    {0.5f, 5710, barStatic, -1},
                    {0.6f, 5900, barStatic, -1},
                    {0.01f, 6000, barStatic, kindCoinLarge},
                    {0.5f, 6150, barStatic, -1},
                    {0.1f, 6200, barStatic, -1},
                    {0.6f, 6250, barBreakable, kindCoinLarge},
                    {0.6f, 6300, barMoving, -1},
                    {0.6f, 6400, barStatic, -1},
                    {0.6f, 6500, barMoving, -1},
                    {0.6f, 6600, barStatic, -1},
                    {0.7f, 6700, barStatic, -1},
                    {0.6f, 6800, barMoving, -1},
                    {0.6f, 6900, barStatic, kindCoinLarge},
                    {0.9f, 7000, barStatic, -1},
                    {0.1f, 7010, barStatic, kindBomb},
                    {0.5f, 7200, barStatic, -1},
                    {0.7f, 7400, barStatic, kindCoinLarge},
                    {0.01f, 7400, barStatic, -1},
                    {0.9f, 7600, barStatic, kindCoinLarge},
                    {0.5f, 7700, barBreakable, kindCoinLarge},
                    {0.01f, 7800, barStatic, -1},
                    {0.9f, 8000, barStatic, kindCoinLarge},
                    {0.5f, 8100, barStatic, kindBomb},
                    {0.01f, 8200, barStatic, -1},
                    {0.9f, 8400, barStatic, kindCoinLarge},
                    {0.01f, 8600, barStatic, -1},
                    {0.9f, 8800, barStatic, kindCoinLarge},
                    {0.01f, 9000, barStatic, -1},
                    {0.5f, 9100, barStatic, -1},
                    {0.5f, 9300, barMoving, -1},
                    {0.5f, 9500, barStatic, -1},
                    {0.5f, 9700, barMoving, -1},
                    {0.5f, 9900, barStatic, kindCoinLarge},
                    {0.01f, 10000, barStatic, kindCoinLarge},
                    {0.9f, 10080, barBreakable, kindCoinLarge},
                    {0.4f, 10150, barStatic, kindTrampoline},
                    {0.6f, 10230, barStatic, kindRocketDown},
                    {0.8f, 10300, barStatic, -1},
                    {0.9f, 10400, barStatic, -1},
                    {0.7f, 10600, barStatic, kindCoinLarge},
                    {0.6f, 10800, barStatic, -1},
                    {0.6f, 10900, barBreakable, kindBomb},
                    {0.8f, 11000, barStatic, kindCoinLarge},
                    {0.8f, 11100, barMoving, -1},
                    {0.1f, 11300, barStatic, -1},
                    {0.2f, 11500, barMoving, -1},
                    {0.5f, 11700, barStatic, kindCoinLarge},
                    {0.5f, 11900, barMoving, -1},
                    {0.1f, 12100, barMoving, -1},
                    {0.2f, 12200, barStatic, kindBomb},
                    {0.8f, 12250, barStatic, kindBomb},
                    {0.5f, 12300, barStatic, kindBalloon},
                    {0.3f, 12300, barStatic, -1},
                    {0.4f, 12500, barStatic, kindCoinLarge},
                    {0.2f, 12700, barMoving, -1},
                    {0.2f, 12900, barStatic, kindBomb},
                    {0.8f, 13100, barStatic, kindBomb},
                    {0.2f, 13200, barMoving, -1},
                    {0.5f, 13300, barStatic, kindBalloon},
                    {0.2f, 13400, barStatic, kindBomb},
                    {0.8f, 13600, barStatic, kindBomb},
                    {0.2f, 13800, barMoving, -1},
                    {0.2f, 14000, barStatic, kindBomb},
                    {0.8f, 14200, barStatic, kindBomb},
                    {0.2f, 14400, barMoving, -1},
                    {0.5f, 14600, barMoving, -1},
                    {0.8f, 14700, barBreakable, kindCoinMedium},
                    {0.4f, 14800, barMoving, -1},
                    {0.2f, 14900, barBreakable, kindCoinMedium},
                    {0.3f, 15000, barMoving, -1},
                    {0.6f, 15100, barStatic, kindTrampoline},
                    {0.4f, 15500, barBreakable, kindCoinMedium},
                    {0.1f, 15600, barBreakable, kindCoinLarge},
                    {0.6f, 15850, barStatic, kindTrampoline},
                    {0.8f, 15900, barBreakable, kindCoinLarge},
                    {0.6f, 16600, barStatic, kindTrampoline},
                    {0.4f, 16800, barBreakable, kindBomb},
                    {0.3f, 17100, barMoving, -1},
                    {0.8f, 17300, barStatic, -1},
                    {0.6f, 17450, barStatic, kindBomb},
                    {0.2f, 17500, barStatic, kindRocketUp},
                    {0.8f, 18800, barStatic, -1},
                    {0.2f, 19000, barMoving, -1},
                    {0.1f, 19100, barBreakable, kindBomb},
                    {0.2f, 19150, barBreakable, kindBomb},
                    {0.3f, 19200, barMoving, -1},
                    {0.1f, 19250, barBreakable, kindBomb},
                    {0.3f, 19300, barBreakable, kindBomb},
                    {0.2f, 19400, barMoving, -1},
                    {0.1f, 19450, barBreakable, kindBomb},
                    {0.7f, 19500, barBreakable, kindBomb},
                    {0.8f, 19600, barMoving, -1},
                    {0.1f, 19650, barBreakable, kindBomb},
                    {0.6f, 19700, barBreakable, kindBomb},
                    {0.1f, 19750, barBreakable, kindBomb},
                    {0.7f, 19750, barBreakable, kindBomb},
                    {0.8f, 19800, barMoving, -1},
                    {0.5f, 19900, barStatic, kindRocketDown}
            };

    // Set game up
    @Override
    public void loadAssets() {
        // Runs the parent setup first, so the screen size and helpers used below are ready.
        super.loadAssets();
        // Loads the script typeface from the app's assets; it is shared by the title, score and
        // message paints.
        Typeface scriptFont = Typeface.createFromAsset(getAssets(), "SCRIPTBL.TTF");

        // Text sizes go through dpToPx, so text keeps the same physical size across screen
        // densities.
        titlePaint.setTextSize(dpToPx(70));
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(accentColor);
        titlePaint.setTypeface(scriptFont);

        subtitlePaint.setTextSize(dpToPx(20));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setColor(textColor);
        subtitlePaint.setTypeface(Typeface.DEFAULT_BOLD);

        scorePaint.setTextSize(dpToPx(50));
        scorePaint.setAntiAlias(true);
        scorePaint.setColor(textColor);
        scorePaint.setTypeface(scriptFont);

        messagePaint.setTextSize(dpToPx(50));
        messagePaint.setAntiAlias(true);
        messagePaint.setColor(textColor);
        messagePaint.setTypeface(scriptFont);

        // Backgrounds
        rectPaint.setColor(textColor);
        whitePaint.setColor(whiteColor);
        yellowPaint.setColor(yellowColor);

        // Buttons
        playButton = new Button(getResources().getString(R.string.Play), 50, Typeface.DEFAULT_BOLD, textColor, getScreenWidth() / 2, getScreenHeight() * 0.45f, this, false);
        // The button is built with the screen centre as its x and then moved left by half its
        // width, so it ends up centred.
        playButton.x = getScreenWidth() / 2 - playButton.getWidth() / 2;
        // Options and highscores sit side by side at 63% of the screen height, starting at 10% and
        // 64% of the width.
        optionsButton = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.options), getScreenWidth() * 0.25f), getScreenWidth() * 0.1f, getScreenHeight() * 0.63f, this, false);
        highscoresButton = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.highscores), getScreenWidth() * 0.25f), getScreenWidth() * 0.64f, getScreenHeight() * 0.63f, this, false);
        exitButton = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.exit), getScreenWidth() * 0.15f), 0, 0, this, false);
        // Puts exit in the bottom-right corner with a margin of 0.2 of its own size on each side.
        exitButton.x = getScreenWidth() - exitButton.getWidth() * 1.2f;
        exitButton.y = getScreenHeight() - exitButton.getHeight() * 1.2f;

        homeButton = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.home), getScreenWidth() * 0.15f), 0, 0, this, false);
        // Home is right-aligned like exit but 2.2 of its heights above the bottom, so it sits
        // above the spot where exit is drawn.
        homeButton.x = getScreenWidth() - homeButton.getWidth() * 1.2f;
        homeButton.y = getScreenHeight() - homeButton.getHeight() * 2.2f;

        replayButton = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.replay), getScreenWidth() * 0.13f), 0, 0, this, false);
        // Replay sits at the left edge, at the same height as home.
        replayButton.x = replayButton.getWidth() * 0.2f;
        replayButton.y = getScreenHeight() - replayButton.getHeight() * 2.2f;

        musicOnSprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_on), getScreenWidth() * 0.1f);
        musicOffSprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.music_off), getScreenWidth() * 0.1f);
        soundOffSprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_off), getScreenWidth() * 0.1f);
        soundOnSprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.sound_on), getScreenWidth() * 0.1f);

        musicButton = new Button(musicOnSprite, 0, 0, this, false);
        // The music button sets the layout of the top bar. If it is 108 px wide on a 1080 px
        // screen, sound starts at 1080 - 270 = 810 and pause at 1080 - 432 = 648.
        musicButton.x = getScreenWidth() - musicButton.getWidth() * 1.2f;
        musicButton.y = musicButton.getHeight() * 0.06f;

        soundButton = new Button(soundOnSprite, getScreenWidth() - musicButton.getWidth() * 2.5f, musicButton.getHeight() * 0.15f, this, false);
        pauseButton = new Button(new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.pause), getScreenWidth() * 0.08f), getScreenWidth() - musicButton.getWidth() * 4, musicButton.getHeight() * 0.17f, this, false);

        // The game speed is set to 1 before any frame is updated.
        setGameSpeed(1);

        // Create player
        player = new Player(0, 0, this);

        // Load game objects
        barSprites[barStatic] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bar1), getScreenHeight() * 0.1f);
        // All three bar sprites are sized from 10% of the screen height, so spawned bars match the
        // barStatic height used to remove objects that go off screen.
        barSprites[barBreakable] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bar3), getScreenHeight() * 0.1f);
        barSprites[barMoving] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bar2), getScreenHeight() * 0.1f);

        // Load pickups
        pickupSprites[kindCoinSmall] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.coin1), getScreenWidth() * 0.09f);
        // Every pickup sprite uses the same 9% of screen width; the centring maths in the spawn
        // loop reads these sizes.
        pickupSprites[kindCoinMedium] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.coin2), getScreenWidth() * 0.09f);
        pickupSprites[kindCoinLarge] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.coin3), getScreenWidth() * 0.09f);
        pickupSprites[kindBomb] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.bomb), getScreenWidth() * 0.09f);
        pickupSprites[kindTrampoline] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.trampolin), getScreenWidth() * 0.09f);
        pickupSprites[kindRocketUp] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.rocket1), getScreenWidth() * 0.09f);
        pickupSprites[kindRocketDown] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.rocket2), getScreenWidth() * 0.09f);
        pickupSprites[kindBalloon] = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.balloon), getScreenWidth() * 0.09f);

        // Load clouds
        cloudNear = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.cloud1), getScreenWidth() * 0.45f);
        // The same cloud bitmap is loaded at two sizes; the smaller is used as the near cloud and
        // the larger as the far one.
        cloudFar = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.cloud1), getScreenWidth() * 0.7f);

        // Header image drawn above the final score on the game-over screen.
        scoreSprite = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.score), getScreenWidth() * 0.3f);

        // Load sounds
        hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to five effects can play at once on the music stream, the same stream the volume keys
        // were just bound to.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        coinSound = soundPool.load(hostActivity, R.raw.coin, 1);
        coinSound = soundPool.load(hostActivity, R.raw.coin, 1);
        fallSound = soundPool.load(hostActivity, R.raw.fall, 1);
        gameOverSound = soundPool.load(hostActivity, R.raw.gameover, 1);
        jumpSound = soundPool.load(hostActivity, R.raw.jump, 1);
        trampolineSound = soundPool.load(hostActivity, R.raw.trampolin, 1);
        beepSound = soundPool.load(hostActivity, R.raw.beep, 1);
        // Background music loops until it is paused by stopAllSounds.
        music = MediaPlayer.create(hostActivity, R.raw.music);
        music.setLooping(true);
    }

    @Override
    public synchronized void updateGame() {
        // Lets the parent update first, before this frame's game logic.
        super.updateGame();
        if (state == stateMenu) {

        } else if (state == statePlaying) {
            // Movement stuff
            if (!waitingToStart && !paused) {
                // The player moves on its own velocity first, and then the tilt offset is added on
                // top.
                player.move();
                player.x += getTilt().x * dpToPx(tiltSensitivity) * 0.1f; // Adjusted value makes it easier to control

                // Wraps around the screen: leaving past the left edge puts the player at the right
                // edge, and the reverse.
                if (player.x < 0) {
                    player.x = getScreenWidth();
                }
                if (player.x > getScreenWidth()) {
                    player.x = 0;
                }
                if (worldToScreenY(player.y) < getScreenHeight() / 2) { // If player on upper half of screen
                    // Clouds get parallax: cloud i moves by the overshoot times 0.6 times (i + 1).
                    // An overshoot of 20 px moves the first cloud 12 px and the second 24 px.
                    for (int i = 0; i < clouds.size(); i++) {
                        GameObject cloud = clouds.get(i);
                        cloud.y += ((getScreenHeight() / 2) - worldToScreenY(player.y)) * 0.6 * (i + 1);
                    }
                    // scrollOffset grows by the distance the player is above the middle line, and
                    // the score gains one point for each frame spent here.
                    scrollOffset += ((getScreenHeight() / 2) - worldToScreenY(player.y));
                    score++;
                }
                // Below 90% of the screen height the view scrolls back down by the overshoot, and
                // the frame counts toward fallCount.
                if (worldToScreenY(player.y) > getScreenHeight() * 0.9) {
                    for (int i = 0; i < clouds.size(); i++) {
                        GameObject cloud = clouds.get(i);
                        cloud.y -= (worldToScreenY(player.y) - (getScreenHeight() * 0.9)) * 0.6 * (i + 1);
                    }
                    scrollOffset -= (worldToScreenY(player.y) - (getScreenHeight() * 0.9));
                    fallCount++;
                } else {
                    fallCount = 0;
                }
            }
            // The game ends once the player has stayed low for more than dpToPx(fallLimit) frames
            // in a row. For example, if dpToPx(10) returns 30, the 31st frame below the line ends
            // it.
            if (fallCount > dpToPx(fallLimit)) {
                gameOver();
            }
            // Process pickups
            for (int i = pickups.size() - 1; i >= 0; i--) {
                // Walking backwards lets pickups.remove(i) run without skipping the next item.
                // Note that pickups, bars and spawning still run while the game is paused or
                // waiting to start; only player movement and scrolling are stopped.
                if (player.collidesWith(pickups.get(i))) {
                    // The sprite instance tells which pickup was hit. Coins add 1, 5 or 9 points
                    // and are removed.
                    if (pickups.get(i).sprite.equals(pickupSprites[kindCoinSmall])) {
                        score += 1;
                        pickups.remove(i);
                        if (coinSound != 0 && !soundMuted)
                            soundPool.play(coinSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindCoinMedium])) {
                        score += 5;
                        pickups.remove(i);
                        if (coinSound != 0 && !soundMuted)
                            soundPool.play(coinSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindCoinLarge])) {
                        score += 9;
                        pickups.remove(i);
                        if (coinSound != 0 && !soundMuted)
                            soundPool.play(coinSound, 1.0f, 1.0f, 0, 0, 1.0f);
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindBomb])) {
                        // Mode 3 is set by the balloon pickup
                        if (player.mode != 3) {
                            gameOver();
                        }
                        // The bomb is removed in both cases, so in mode 3 it is used up without
                        // ending the game.
                        pickups.remove(i);
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindTrampoline])) {
                        if (player.y > pickups.get(i).y && player.velocityY < 0) { // Only jumps when player is above trampoline
                            // The trampoline is not removed, so it launches the player again each
                            // time they come down on it.
                            player.velocityY = getScreenHeight() * trampolineJumpFactor;
                            if (trampolineSound != 0 && !soundMuted)
                                soundPool.play(trampolineSound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindRocketUp])) {
                        // Rockets and balloons only set a numbered mode; what each mode does is up
                        // to Player.
                        player.setMode(1);
                        pickups.remove(i);
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindRocketDown])) {
                        player.setMode(2);
                        pickups.remove(i);
                    } else if (pickups.get(i).sprite.equals(pickupSprites[kindBalloon])) {
                        player.setMode(3);
                        pickups.remove(i);
                    }
                }
            }
            // Process Bars
            for (int i = platforms.size() - 1; i >= 0; i--) {
                // Moving bars step along their own velocity before collisions are checked, so the
                // player meets each bar at its new position.
                if (platforms.get(i).sprite.equals(barSprites[barMoving])) {
                    platforms.get(i).move();
                    // Move moving platforms back to where they came when they've hit screen bounds
                    if (platforms.get(i).x > getScreenWidth() - platforms.get(i).getWidth()) {
                        // The direction flips once the bar's right edge passes the screen edge or
                        // its x reaches 0, so the bar bounces back and forth inside the screen.
                        platforms.get(i).velocityX = -platforms.get(i).velocityX;
                    } else if (platforms.get(i).x <= 0) {
                        platforms.get(i).velocityX = -platforms.get(i).velocityX;
                    }
                }
                // A hit counts only while the player is falling and is more than half its own
                // height above the bar, so rising through a bar from below does nothing.
                if (player.collidesWith(platforms.get(i))) {
                    if (player.y > platforms.get(i).y + player.getHeight() / 2 && player.velocityY < 0) { // Only jumps when player is above bar
                        if (platforms.get(i).sprite.equals(barSprites[barStatic])) {
                            player.velocityY = getScreenHeight() * barJumpFactor;
                            if (jumpSound != 0 && !soundMuted)
                                soundPool.play(jumpSound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        if (platforms.get(i).sprite.equals(barSprites[barMoving])) {
                            player.velocityY = getScreenHeight() * barJumpFactor;
                            if (jumpSound != 0 && !soundMuted)
                                soundPool.play(jumpSound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        // Breakable bar
                        if (platforms.get(i).sprite.equals(barSprites[barBreakable])) {
                            // A breakable bar gives no bounce: it disappears with the fall sound,
                            // and the player keeps falling.
                            platforms.remove(i);
                            if (fallSound != 0 && !soundMuted)
                                soundPool.play(fallSound, 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                }
            }
            // Spawn platforms
            // Checks if end of predefined platform bars has been reached
            while (spawnTable.length > spawnIndex) {
                // Turns the row into world coordinates. Row {0.5, 710, ...} on a 1080 x 1920
                // screen gives x = 540 and y = 1920 * 710 * 0.002 = 2726.4.
                float spawnX = getScreenWidth() * spawnTable[spawnIndex][0];
                float spawnY = getScreenHeight() * spawnTable[spawnIndex][1] * 0.002f;
                // As soon as an item isn't yet visible then stop loop. Saves processor time.
                if (worldToScreenY(spawnY) > 0) {
                    // The table holds floats, so both codes are cast back to int indexes; -1
                    // survives the cast as -1.
                    int pickupIndex = (int) spawnTable[spawnIndex][3];
                    int barIndex = (int) spawnTable[spawnIndex][2];
                    platforms.add(new GameObject(barSprites[barIndex], spawnX, spawnY, this, true));
                    // Give moving platforms their speed
                    if (platforms.get(platforms.size() - 1).sprite.equals(barSprites[barMoving])) {
                        // Moving bars start at dpToPx(moveSpeedRange) pixels per step, heading
                        // right.
                        platforms.get(platforms.size() - 1).velocityX = dpToPx(moveSpeedRange);
                    }
                    // Add pickup above bar
                    if (pickupIndex != -1) {
                        // Centres the pickup over its bar and sets it one pickup height above the
                        // bar's y, less 20% of the bar height.
                        pickups.add(new GameObject(pickupSprites[pickupIndex], spawnX + barSprites[barIndex].getWidth() / 2 - pickupSprites[pickupIndex].getWidth() / 2, (float) (spawnY + pickupSprites[pickupIndex].getHeight() - barSprites[barIndex].getHeight() * 0.2), this, true));
                    }
                    spawnIndex++;
                } else {
                    break;
                }
            }

            // Remove platforms that are off screen
            for (int i = platforms.size() - 1; i >= 0; i--) {
                // An object is removed once its screen y passes the screen height minus one static
                // bar height, so it goes just before it could sink out of view.
                if (worldToScreenY(platforms.get(i).y) > getScreenHeight() - barSprites[barStatic].getHeight()) {
                    platforms.remove(i);
                }
            }
            // Remove pickups that are off screen
            for (int i = pickups.size() - 1; i >= 0; i--) {
                // The size check repeats what the backward loop already ensures.
                if (pickups.size() > i && worldToScreenY(pickups.get(i).y) > getScreenHeight() - barSprites[barStatic].getHeight()) {
                    pickups.remove(i);
                }
            }
            // Remove clouds that are off screen
            for (int i = clouds.size() - 1; i >= 0; i--) {
                // Clouds are compared in raw y against the screen height, not through
                // worldToScreenY. Each one removed is replaced at once, so the cloud count set by
                // restartGame holds.
                if (clouds.size() > i && clouds.get(i).y > getScreenHeight()) {
                    clouds.remove(i);
                    spawnCloud();
                }
            }
        }
    }

    @Override
    public synchronized void handleBack() {
        if (state == statePlaying) {
            // Leaving a run this way pauses the music and does not save the score.
            stopAllSounds();
            state = stateMenu;
        } else if (state == stateCalibrate) {
            state = stateMenu;
        } else if (state == stateHighscores) {
            state = stateMenu;
        } else if (state == stateMenu) {
            stopAllSounds();
            exitGame();
        } else if (state == stateGameOver) {
            // Like the game-over buttons, saves the score under the default name before returning
            // to the menu.
            highscoreManager.saveScore(score, getResources().getString(R.string.Default_topscore_name));
            state = stateMenu;
        }
    }

    @Override
    public void drawScene(Canvas canvas) {
        // Draw background
        drawBackground(canvas);

        // Draw objects
        if (state == stateMenu) {
            // The menu, calibration, highscores and game-over screens show the two cloud sprites
            // at fixed corners instead of the scrolling cloud objects.
            cloudFar.draw(canvas, dpToPx(10), dpToPx(50));
            cloudNear.draw(canvas, getScreenWidth() - cloudNear.getWidth() * 0.75f, getScreenHeight() - cloudNear.getHeight() * 0.8f);


            // Main menu
            canvas.drawText(getResources().getString(R.string.app_name), getScreenWidth() / 2 - titlePaint.measureText(getResources().getString(R.string.app_name)) / 2, (float) (getScreenHeight() * 0.25), titlePaint);
            playButton.draw(canvas);
            optionsButton.draw(canvas);
            highscoresButton.draw(canvas);
            exitButton.draw(canvas);
        } else if (state == statePlaying) {
            for (int i = 0; i < clouds.size(); i++) {
                clouds.get(i).draw(canvas);
            }
            for (int i = 0; i < platforms.size(); i++) {
                platforms.get(i).draw(canvas);
            }
            for (int i = 0; i < pickups.size(); i++) {
                pickups.get(i).draw(canvas);
            }
            player.draw(canvas);
            // The running score uses the large title paint in the top-left corner.
            canvas.drawText(score + "", getScreenWidth() * 0.04f, getScreenHeight() * 0.11f, titlePaint);

            // The start and pause messages are drawn at the centre of the screen, over the game
            // objects.
            if (waitingToStart)
                canvas.drawText(getResources().getString(R.string.Tap_to_start), getScreenWidth() / 2 - messagePaint.measureText(getResources().getString(R.string.Tap_to_start)) / 2, (float) (getScreenHeight() * 0.5), messagePaint);
            if (paused)
                canvas.drawText(getResources().getString(R.string.Paused), getScreenWidth() / 2 - messagePaint.measureText(getResources().getString(R.string.Paused)) / 2, (float) (getScreenHeight() * 0.5), messagePaint);
            pauseButton.draw(canvas);
        } else if (state == stateCalibrate) {
            cloudFar.draw(canvas, dpToPx(10), dpToPx(50));
            cloudNear.draw(canvas, getScreenWidth() - cloudNear.getWidth() * 0.75f, getScreenHeight() - cloudNear.getHeight() * 0.8f);
            canvas.drawText(getResources().getString(R.string.calibrate), getScreenWidth() / 2 - titlePaint.measureText(getResources().getString(R.string.calibrate)) / 2, (float) (getScreenHeight() * 0.25), titlePaint);
            canvas.drawText(getResources().getString(R.string.calibrate_instructions), getScreenWidth() / 2 - subtitlePaint.measureText(getResources().getString(R.string.calibrate_instructions)) / 2, (float) (getScreenHeight() * 0.3), subtitlePaint);
            // The track is half the screen wide and a tenth of the width tall, centred on the
            // screen. On a 1080 x 1920 screen it spans x 270 to 810 and y 906 to 1014, and the
            // dot's centre moves left by twice the tilt x value.
            canvas.drawRect(getScreenWidth() / 2 - getScreenWidth() / 4, getScreenHeight() / 2 - getScreenWidth() / 20, getScreenWidth() / 2 + getScreenWidth() / 4, getScreenHeight() / 2 + getScreenWidth() / 20, rectPaint);
            canvas.drawCircle(getScreenWidth() / 2 - getTilt().x * 2.0f, getScreenHeight() / 2, getScreenWidth() / 30, yellowPaint);
            homeButton.draw(canvas);
        } else if (state == stateHighscores) {
            cloudFar.draw(canvas, dpToPx(10), dpToPx(50));
            cloudNear.draw(canvas, getScreenWidth() - cloudNear.getWidth() * 0.75f, getScreenHeight() - cloudNear.getHeight() * 0.8f);
            canvas.drawText(getResources().getString(R.string.Highscores), getScreenWidth() / 2 - titlePaint.measureText(getResources().getString(R.string.Highscores)) / 2, (float) (getScreenHeight() * 0.25), titlePaint);
            // Rows are drawn only after showHighscores has filled the array, which must then hold
            // at least HighscoreStore.size entries.
            if (highscoreEntries != null) {
                for (int i = 0; i < HighscoreStore.size; i++) {
                    // Names sit a quarter of the width left of centre and scores a sixth right of
                    // it; rows are 1.5 text sizes apart, starting at 35% of the height.
                    canvas.drawText(highscoreEntries[i].name, getScreenWidth() / 2 - getScreenWidth() / 4, getScreenHeight() * 0.35f + i * subtitlePaint.getTextSize() * 1.5f, subtitlePaint);
                    canvas.drawText(highscoreEntries[i].score + "", getScreenWidth() / 2 + getScreenWidth() / 6, getScreenHeight() * 0.35f + i * subtitlePaint.getTextSize() * 1.5f, subtitlePaint);
                }
            }
            homeButton.draw(canvas);
        } else if (state == stateGameOver) {
            cloudFar.draw(canvas, dpToPx(10), dpToPx(50));
            cloudNear.draw(canvas, getScreenWidth() - cloudNear.getWidth() * 0.75f, getScreenHeight() - cloudNear.getHeight() * 0.8f);
            canvas.drawText(getResources().getString(R.string.game_over), getScreenWidth() / 2 - titlePaint.measureText(getResources().getString(R.string.game_over)) / 2, (float) (getScreenHeight() * 0.25), titlePaint);
            scoreSprite.draw(canvas, getScreenWidth() / 2 - scoreSprite.getWidth() / 2, (float) (getScreenHeight() * 0.3));
            canvas.drawText(score + "", getScreenWidth() / 2 - scorePaint.measureText(score + "") / 2, (float) (getScreenHeight() * 0.55), scorePaint);
            canvas.drawText(getResources().getString(R.string.Enter_highscore_comment), getScreenWidth() / 2 - subtitlePaint.measureText(getResources().getString(R.string.Enter_highscore_comment)) / 2, (float) (getScreenHeight() * 0.65), subtitlePaint);
            homeButton.draw(canvas);
            replayButton.draw(canvas);
        }
        // The toggles are drawn after the state content, so they stay on top on every screen.
        soundButton.draw(canvas);
        musicButton.draw(canvas);

        super.drawScene(canvas);
    }

    /**
     * Posts the interstitial work to the UI thread, so it can be called from gameOver no matter
     * which thread runs the update.
     */
    public void showInterstitialAd() {
        runOnUiThread(new InterstitialAdRunnable(this));
    }

    /**
     * Paints the sky and three hill bands, from far to near, each darker than the one before, with
     * every band filled solid down to the bottom of the screen.
     */
    public void drawBackground(Canvas canvas) {
        // Make sky
        canvas.drawColor(Color.rgb(173, 230, 255));
        // Make hills
        backgroundPaint.setARGB(255, 123, 212, 245);
        int size;
        size = drawHills(canvas, (int) (getScreenHeight() / 2.5), 10);
        // The fill starts 1.5 radii below a line at height / 2.7. With a 1920 px height and radius
        // 83 that is 711.1 + 124.5 = 835.6.
        canvas.drawRect(0, (float) (getScreenHeight() / 2.7 + size * 1.5), getScreenWidth(), getScreenHeight(), backgroundPaint);
        backgroundPaint.setARGB(255, 118, 188, 235);
        size = drawHills(canvas, getScreenHeight() / 2, 7);
        canvas.drawRect(0, (float) (getScreenHeight() / 2.2 + size * 1.5), getScreenWidth(), getScreenHeight(), backgroundPaint);
        backgroundPaint.setARGB(255, 102, 164, 204);
        size = drawHills(canvas, (int) (getScreenHeight() / 1.5), 4);
        canvas.drawRect(0, (float) (getScreenHeight() / 1.7 + size * 1.5), getScreenWidth(), getScreenHeight(), backgroundPaint);
    }

    /**
     * Resets everything for a new run and enters the playing state, waiting for the first tap.
     */
    public void restartGame() {
        score = 0;
        // Places the player above the first spawnTable bar. On a 1080 x 1920 screen that is x =
        // 540 and y = 230.4 plus one player height, so the first fall lands on that bar.
        player.x = getScreenWidth() * spawnTable[0][0];
        player.y = getScreenHeight() * spawnTable[0][1] * 0.002f + player.getHeight();
        player.velocityY = 0;
        player.velocityX = 0;
        player.gravity = player.defaultGravity;
        // Mode 0 clears any rocket or balloon mode left over from the last run.
        player.setMode(0);
        platforms.clear();
        pickups.clear();
        spawnIndex = 0;
        scrollOffset = 0;
        clouds.clear();
        // Starts each run with two clouds, a count the cloud recycling in updateGame then keeps.
        spawnCloud();
        spawnCloud();
        fallCount = 0;
        waitingToStart = true;
        // The state must be playing before resumeMusic, which starts the music only in that state.
        state = statePlaying;
        resumeMusic();
        paused = false;
    }

    public synchronized void gameOver() {
        // Show an ad every few game overs
        gameOverCount++;
        // The threshold comes from an integer resource. If it is 3, ads show on the 3rd, 6th, 9th
        // game over and so on, because the count resets after each one.
        if (gameOverCount >= getResources().getInteger(R.integer.ad_shows_every_X_gameovers)) {
            // show the ad
            showInterstitialAd();
            gameOverCount = 0;
        }
        if (gameOverSound != 0 && !soundMuted)
            soundPool.play(gameOverSound, 1.0f, 1.0f, 0, 0, 1.0f);
        // Only the music is paused; the game-over effect started on the line above keeps playing.
        stopAllSounds();
        state = stateGameOver;

        // The name field is two thirds of the screen width, capped at dpToPx(250), and sits at 68%
        // of the height, below the hint text. On a 1080 px screen it is 720 unless dpToPx(250) is
        // smaller.
        highscoreManager.showNameInput((int) (getScreenWidth() / 1.5f) < dpToPx(250) ? (int) (getScreenWidth() / 1.5f) : dpToPx(250), getResources().getString(R.string.Highscore_hint), (int) (getScreenHeight() * 0.68f));
    }

    public void showHighscores() {
        // Loads the entries as the screen opens, so the list shows the scores as they were at that
        // moment.
        state = stateHighscores;
        highscoreEntries = highscoreManager.getHighscores();
    }

    public void spawnCloud() {
        // Picks the near or far sprite with equal odds. The cloud is centred on a random x and
        // placed between dpToPx(200) and dpToPx(500) above y 0, so it scrolls into view later.
        if (Math.random() > 0.5) {
            clouds.add(new GameObject(cloudNear, (float) (Math.random() * getScreenWidth() - cloudNear.getWidth() / 2), (float) (-dpToPx(200) - Math.random() * dpToPx(300)), this, false));
        } else {
            clouds.add(new GameObject(cloudFar, (float) (Math.random() * getScreenWidth() - cloudFar.getWidth() / 2), (float) (-dpToPx(200) - Math.random() * dpToPx(300)), this, false));
        }
    }

    public void resumeMusic() {
        // Music plays only during a run and only when not muted; in any other state the call does
        // nothing.
        if (!musicMuted && state == statePlaying) {
            music.start();
        }
    }

    public void stopAllSounds() {
        // Pausing rather than stopping keeps the track ready for the next start.
        if (music.isPlaying())
            music.pause();
    }

    public void toggleMusic() {
        if (musicMuted) {
            musicMuted = false;
            musicButton.sprite = musicOnSprite;
            // Unmuting while paused leaves the music silent until togglePause resumes it.
            if (!paused) {
                resumeMusic();
            }
        } else {
            musicMuted = true;
            musicButton.sprite = musicOffSprite;
            stopAllSounds();
        }
    }

    public void toggleSound() {
        // Only flips the flag and the icon; each effect checks soundMuted at the moment it would
        // play.
        if (soundMuted) {
            soundMuted = false;
            soundButton.sprite = soundOnSprite;
        } else {
            soundMuted = true;
            soundButton.sprite = soundOffSprite;
        }
    }

    public void pauseGame() {
        // Sets the pause flag only in a run that has started, but the music is paused in every
        // case.
        if (state == statePlaying && !waitingToStart) {
            paused = true;
        }
        stopAllSounds();
    }

    public void togglePause() {
        // Pause toggling does nothing outside a run; resuming restarts the music unless it is
        // muted.
        if (state == statePlaying) {
            if (paused) {
                paused = false;
                if (!musicMuted) {
                    resumeMusic();
                }
            } else {
                pauseGame();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        highscoreManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupWindow();
        interstitialAd = new InterstitialAd(this);
        highscoreManager = new HighscoreStore(this, savedInstanceState, gameHelper);
        // Counts app launches in private preferences; commit writes the new value before the code
        // goes on.
        SharedPreferences sharedPreferences = getSharedPreferences("APP_PREFS", MODE_PRIVATE);
        int runs = sharedPreferences.getInt("numRun", 0);
        runs++;
        sharedPreferences.edit().putInt("numRun", runs).commit();

        config = (GameConfig) getIntent().getSerializableExtra("config");
        // The launching intent must carry a GameConfig under "config". On every tenth launch (the
        // 10th, 20th and so on), the separate ad activity starts if the config allows it.
        if (runs % 10 == 0 && config.showAdActivity) {
            startActivity(new Intent(getApplicationContext(), AdInterstitialActivity.class));
        }
        // Runs after config is read, because loadAds uses its ad unit ids.
        loadAds();
    }

    @Override
    public void onDestroy() {
        // The parent is torn down first, and then the highscore store is released.
        super.onDestroy();

        highscoreManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here means a running game comes back paused, so onResume does not restart the
        // music until the player unpauses.
        pauseGame();
        highscoreManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeMusic also checks the state and the mute flag, so this restarts the music only in
        // an unpaused run.
        if (!paused)
            resumeMusic();
        highscoreManager.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the highscore store add its own data to the saved instance state.
        highscoreManager.saveState(outState);
    }
}
