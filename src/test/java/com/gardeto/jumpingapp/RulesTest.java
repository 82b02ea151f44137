/*
 * Narrower checks on the rules the whole-game tests lean on: how HighscoreStore orders and names
 * entries, breakable and moving bars, a balloon against a bomb, wrapping at the screen edges, and
 * the back key. Each test starts the game through Host.
 */
package com.gardeto.jumpingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The rules the jobs rest on
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Types a name for saveScore to read, with "Player" as the default when it trims to nothing.
     */
    static void save(HighscoreStore store, String typed, int score) {
        store.nameInput.setText(typed);
        store.saveScore(score, "Player");
    }

    @Test
    public void topTenKeepsTheBestInOrder() {
        HighscoreStore store = Host.start().highscoreManager;
        // Eleven scores from 10 to 110 arrive in mixed order, and 60, the eleventh, pushes 10 out.
        // The final 5 is below all ten and writes nothing.
        int[] scores = {30, 110, 10, 70, 50, 90, 20, 100, 40, 80, 60};
        for (int score : scores)
            save(store, "P" + score, score);
        save(store, "Low", 5);
        HighscoreEntry[] entries = store.getHighscores();
        for (int i = 0; i < 10; i++) {
            assertEquals(110 - i * 10, entries[i].score);
            assertEquals("P" + (110 - i * 10), entries[i].name);
        }
    }

    @Test
    public void nameIsTrimmedOrTheDefaultWhenEmpty() {
        HighscoreStore store = Host.start().highscoreManager;
        save(store, "  Bob ", 20);
        // "  Bob " is saved trimmed; all spaces trims to empty, so the default is used, and 10
        // ranks under 20.
        save(store, "   ", 10);
        assertEquals("Bob", store.getHighscores()[0].name);
        assertEquals("Player", store.getHighscores()[1].name);
    }

    @Test
    public void breakableBarBreaksAndMovingBarTurnsAtTheEdges() {
        MainGame game = Host.start();
        Host.beginRound(game);
        // Its y is the player's y less the player's height plus one; the next frame removes the
        // bar and leaves velocityY negative.
        GameObject bar = new GameObject(game.barSprites[game.barBreakable], game.player.x, game.player.y - game.player.getHeight() + 1, game, true);
        game.platforms.add(bar);
        Host.frames(game, 1);
        assertFalse(game.platforms.contains(bar));
        assertTrue("falls through", game.player.velocityY < 0);

        // Flush with the right edge and moving right at 2, the bar turns to -2 in one frame; moved
        // to x 1 while going left, it turns back to 2.
        GameObject moving = new GameObject(game.barSprites[game.barMoving], game.getScreenWidth() - game.barSprites[game.barMoving].getWidth(), game.player.y + 100, game, true);
        moving.velocityX = 2;
        game.platforms.add(moving);
        Host.frames(game, 1);
        assertEquals(-2, moving.velocityX, 0);
        moving.x = 1;
        Host.frames(game, 1);
        assertEquals(2, moving.velocityX, 0);
    }

    @Test
    public void balloonLetsABombPassUntilItsTimeIsUp() {
        MainGame game = Host.start();
        Host.beginRound(game);
        JobsTest.pickUp(game, game.kindBalloon);
        JobsTest.pickUp(game, game.kindBomb);
        assertEquals(game.statePlaying, game.state);
        float y = game.player.y;
        // The bomb's frame plus the balloon's 300 updates: the player ends higher, back in mode 0
        // with the default gravity, and the bomb never ended the round.
        Host.frames(game, game.player.modeTimes[3]);
        assertTrue("lifted", game.player.y > y);
        assertEquals(0, game.player.mode);
        assertEquals(game.player.defaultGravity, game.player.gravity, 0);
    }

    @Test
    public void tiltWrapsRoundTheScreenEdges() {
        MainGame game = Host.start();
        Host.beginRound(game);
        // From one pixel short of the right edge, a right tilt wraps x to exactly 0; a left tilt
        // from 0 wraps it to exactly the screen width.
        game.player.x = game.getScreenWidth() - 1;
        Host.tilt(game, -5);
        Host.frames(game, 1);
        assertEquals(0, game.player.x, 0);
        Host.tilt(game, 5);
        Host.frames(game, 1);
        assertEquals(game.getScreenWidth(), game.player.x, 0);
    }

    @Test
    public void backLeavesTheRoundSavesTheScoreAndExitsFromTheMenu() {
        MainGame game = Host.start();
        Host.beginRound(game);
        // Back from a round goes to the menu and stops the music. Back from game over saves the
        // score under "Player", as nothing was typed, and back from the menu finishes the
        // activity.
        game.onBackPressed();
        assertEquals(game.stateMenu, game.state);
        assertFalse(game.music.isPlaying());

        Host.playToGameOver(game);
        game.onBackPressed();
        assertEquals(game.stateMenu, game.state);
        assertEquals("Player", game.highscoreManager.getHighscores()[0].name);
        assertEquals(game.score, game.highscoreManager.getHighscores()[0].score);

        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
