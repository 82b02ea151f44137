package com.gardeto.jumpingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// One test for each thing the game does, each through the game as the launcher starts it
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Puts a pickup of the given kind on the player's position, so the one frame that follows
     * collects it.
     */
    static void pickUp(MainGame game, int kind) {
        game.pickups.add(new GameObject(game.pickupSprites[kind], game.player.x, game.player.y, game, true));
        Host.frames(game, 1);
    }

    static String log() {
        return ShadowLog.getLogsForTag("Ads").toString();
    }

    @Test
    public void startOpensTheMenuPortraitAndFullScreen() {
        MainGame game = Host.start();
        assertEquals(game.stateMenu, game.state);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, game.getScreenWidth());
        String screen = Host.screen(game);
        assertTrue(screen, screen.contains("Jumping") && screen.contains("Play"));
    }

    @Test
    public void aRoundBouncesClimbsScoresAndFollowsTheTilt() {
        MainGame game = Host.start();
        Host.tap(game, game.playButton);
        assertTrue(Host.screen(game).contains("Tap to start"));
        Host.frames(game, 5);
        assertEquals(0, game.player.velocityY, 0); // Waits for the tap
        Host.tapCentre(game);
        Host.frames(game, 5);
        // Positive velocityY is upward, since Player.move subtracts gravity from it, so the player
        // has risen after the start tap.
        assertTrue("bounced off the first bar", game.player.velocityY > 0);
        Host.frames(game, 20);
        assertTrue(game.scrollOffset > 0 && game.score > 0);
        float x = game.player.x;
        Host.tilt(game, -5); // Right side down
        Host.frames(game, 1);
        // The reading of -5 moves the player towards larger x within one frame.
        assertTrue(game.player.x > x);
    }

    @Test
    public void pickupsScoreThrowAndSetModes() {
        MainGame game = Host.start();
        Host.beginRound(game);
        // The first two coins are only added; the frame run by pickUp takes all three at once,
        // together worth 15.
        game.pickups.add(new GameObject(game.pickupSprites[game.kindCoinSmall], game.player.x, game.player.y, game, true));
        game.pickups.add(new GameObject(game.pickupSprites[game.kindCoinMedium], game.player.x, game.player.y, game, true));
        pickUp(game, game.kindCoinLarge);
        assertEquals(15, game.score);
        // Taking the trampoline sets velocityY to the screen height times trampolineJumpFactor,
        // while the coins, already taken, add nothing more.
        game.pickups.add(new GameObject(game.pickupSprites[game.kindTrampoline], game.player.x, game.player.y - 5, game, true));
        Host.frames(game, 1);
        assertEquals(game.getScreenHeight() * game.trampolineJumpFactor, game.player.velocityY, 0.001);
        assertEquals("coins taken once", 15, game.score);
        // Cleared so each following pickup is the only one there when its frame runs.
        game.pickups.clear();
        pickUp(game, game.kindRocketUp);
        // Modes 1, 2 and 3 are rocket up, rocket down and balloon, the indices into Player's
        // modeSpeeds and modeTimes.
        assertEquals(1, game.player.mode);
        pickUp(game, game.kindRocketDown);
        assertEquals(2, game.player.mode);
        pickUp(game, game.kindBalloon);
        assertEquals(3, game.player.mode);
        // Back returns to the menu, and a new round begins before the bomb is taken.
        game.onBackPressed();
        Host.beginRound(game);
        pickUp(game, game.kindBomb);
        assertEquals(game.stateGameOver, game.state);
    }

    @Test
    public void pauseButtonBackAndLeavingTheApp() {
        ActivityController<MainGame> controller = Host.launch();
        MainGame game = controller.get();
        Host.beginRound(game);
        Host.frames(game, 3);
        Host.tap(game, game.pauseButton);
        // The pause button pauses the game and stops the music; a second tap undoes both.
        assertTrue(game.paused && !game.music.isPlaying());
        assertTrue(Host.screen(game).contains("Paused"));
        float y = game.player.y;
        Host.frames(game, 5);
        // While paused, frames leave the player's y exactly where it was.
        assertEquals(y, game.player.y, 0);
        Host.tap(game, game.pauseButton);
        assertTrue(!game.paused && game.music.isPlaying());
        // Pausing the activity has the same effect as the pause button.
        controller.pause();
        assertTrue(game.paused && !game.music.isPlaying());
        game.onBackPressed();
        assertEquals(game.stateMenu, game.state);
        // After Play but before the start tap, an activity pause stops the music and resume starts
        // it again.
        Host.tap(game, game.playButton); // Left before the tap that begins the round
        controller.pause();
        assertFalse(game.music.isPlaying());
        controller.resume();
        assertTrue(game.music.isPlaying());
    }

    @Test
    public void gameOverSavesTheTypedName() {
        MainGame game = Host.start();
        Host.playToGameOver(game);
        assertEquals(game.stateGameOver, game.state);
        assertFalse(game.music.isPlaying());
        String screen = Host.screen(game);
        assertTrue(screen, screen.contains("Game over") && screen.contains(game.score + ""));
        // Game over shows the name field with the hint "Your name"; Home saves the typed name with
        // the round's score at place 0 and hides the field.
        assertEquals(View.VISIBLE, game.highscoreManager.nameInput.getVisibility());
        assertEquals("Your name", game.highscoreManager.nameInput.getHint().toString());
        game.highscoreManager.nameInput.setText("Ann");
        Host.tap(game, game.homeButton);
        assertEquals(game.stateMenu, game.state);
        assertEquals(View.GONE, game.highscoreManager.nameInput.getVisibility());
        assertEquals("Ann", game.highscoreManager.getHighscores()[0].name);
        assertEquals(game.score, game.highscoreManager.getHighscores()[0].score);
    }

    @Test
    public void highscoresListTheSavedScoresAfterARestart() {
        MainGame first = Host.start();
        Host.playToGameOver(first);
        int score = first.score;
        first.highscoreManager.nameInput.setText("Ann");
        // Replay also saves the typed name, and starts a round straight away.
        Host.tap(first, first.replayButton);
        assertEquals(first.statePlaying, first.state);

        // A second launch reads the table back from SharedPreferences, which the first launch
        // committed.
        MainGame game = Host.start();
        Host.tap(game, game.highscoresButton);
        assertEquals(game.stateHighscores, game.state);
        // Opening the high score screen fills highscoreEntries; place 1 still shows the default
        // "-".
        assertEquals("Ann", game.highscoreEntries[0].name);
        assertEquals(score, game.highscoreEntries[0].score);
        assertEquals("-", game.highscoreEntries[1].name);
        assertTrue(Host.screen(game).contains("Ann"));
        Host.tap(game, game.homeButton);
        assertEquals(game.stateMenu, game.state);
    }

    @Test
    public void calibrateTakesThePresentTiltAsLevel() {
        MainGame game = Host.start();
        Host.tap(game, game.optionsButton);
        assertEquals(game.stateCalibrate, game.state);
        Host.tilt(game, -3);
        // The game reports -3 as a tilt of 3, sign flipped. A centre tap then takes the present
        // reading as level, so the same tilt reads 0 and the screen stays on calibration.
        assertEquals(3, game.getTilt().x, 0.001);
        Host.tapCentre(game);
        assertEquals(0, game.getTilt().x, 0.001);
        assertEquals(game.stateCalibrate, game.state);
        Host.tap(game, game.homeButton);
        assertEquals(game.stateMenu, game.state);
    }

    @Test
    public void soundAndMusicButtonsMuteAndUnmute() {
        MainGame game = Host.start();
        Host.tap(game, game.soundButton);
        assertSame(game.soundOffSprite, game.soundButton.sprite);
        Host.tap(game, game.playButton);
        // With sound off, the Play tap plays no trampolin sound; once sound is back on, the pause
        // tap plays beep.
        assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.trampolin));
        Host.tap(game, game.soundButton);
        assertSame(game.soundOnSprite, game.soundButton.sprite);
        Host.tap(game, game.pauseButton);
        assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.beep));

        Host.tap(game, game.pauseButton); // Back to the round, with music
        // The music button changes both the sprite and the playback: off stops the music at once,
        // and on restarts it.
        assertTrue(game.music.isPlaying());
        Host.tap(game, game.musicButton);
        assertSame(game.musicOffSprite, game.musicButton.sprite);
        assertFalse(game.music.isPlaying());
        Host.tap(game, game.musicButton);
        assertSame(game.musicOnSprite, game.musicButton.sprite);
        assertTrue(game.music.isPlaying());
    }

    @Test
    public void adsBannerInterstitialsAndTheTenthLaunch() {
        MainGame game = Host.start();
        assertTrue(log().contains("Banner loaded: banner-ad-unit"));
        ViewGroup content = game.findViewById(android.R.id.content);
        boolean banner = false;
        for (int i = 0; i < content.getChildCount(); i++)
            banner |= content.getChildAt(i) instanceof AdView;
        assertTrue(banner);
        assertNull(shadowOf(game).getNextStartedActivity());

        int every = game.getResources().getInteger(R.integer.ad_shows_every_X_gameovers);
        for (int i = 1; i <= every; i++) {
            assertFalse(log().contains("Interstitial shown"));
            Host.playToGameOver(game);
            Host.tap(game, game.homeButton);
        }
        assertTrue(log().contains("Interstitial shown: interstitial-ad-unit"));

        // With numRun stored as 9 in APP_PREFS, the next launch starts AdInterstitialActivity, and
        // that activity is already finishing once setup ends.
        game.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit().putInt("numRun", 9).commit();
        Intent started = shadowOf(Host.start()).getNextStartedActivity();
        assertEquals(AdInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(AdInterstitialActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void exitButtonClosesTheGame() {
        MainGame game = Host.start();
        Host.tap(game, game.exitButton);
        assertTrue(game.isFinishing());
    }
}
