/*
 * Keeps the ten best scores in private SharedPreferences, under keys name0 to name9 and score0 to
 * score9. It also owns a hidden single-line EditText laid over the activity, where the player
 * types a name. After a game over, showNameInput sizes and shows the field on the UI thread.
 * saveScore then reads the field, slots the score into the table, and clears and hides the field.
 * A typed name survives activity recreation through saveState and the constructor's restore, and
 * the lifecycle methods pass straight through to GameHelper.
 */
package com.gardeto.jumpingapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.example.games.basegameutils.GameHelper;

// The name field after a game over and the ten best scores, kept in SharedPreferences
public class HighscoreStore {

    static final int size = 10;

    Activity activity;
    GameHelper gameHelper;
    SharedPreferences preferences;
    EditText nameInput;

    public HighscoreStore(Activity activity, Bundle savedInstanceState, GameHelper gameHelper) {
        this.activity = activity;
        this.gameHelper = gameHelper;
        preferences = activity.getSharedPreferences("HIGHSCORES", Activity.MODE_PRIVATE);
        nameInput = new EditText(activity);
        nameInput.setSingleLine();
        nameInput.setVisibility(View.GONE);
        // Restores text kept by saveState, so this key must match the one written there.
        if (savedInstanceState != null)
            nameInput.setText(savedInstanceState.getString("highscoreName"));
        // Starts zero wide and hidden; showNameInput later sets the real width and uses topMargin
        // as the distance from the top.
        activity.addContentView(nameInput, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    // Called from the game loop, so the field is shown on the UI thread
    public void showNameInput(final int width, final String hint, final int y) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nameInput.getLayoutParams();
                params.width = width;
                params.topMargin = y;
                nameInput.setLayoutParams(params);
                nameInput.setHint(hint);
                nameInput.setVisibility(View.VISIBLE);
            }
        });
    }

    // Puts the score under the typed name, or the default one, into the ten best
    public void saveScore(int score, String defaultName) {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty())
            name = defaultName;
        HighscoreEntry[] entries = getHighscores();
        int place = 0;
        // Finds the first place holding a lower score, so ties stay above the newcomer: with 50,
        // 40, 40, 30 a new 40 gets place 3. A score no higher than all ten gives place 10 and
        // nothing is written, though the field is still cleared. Empty places read as 0, so a
        // score of 0 never enters the table.
        while (place < size && entries[place].score >= score)
            place++;
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = place; i < size; i++) {
            // Shifts down from the copy read before any edit: for place 2, key 2 gets the new
            // entry, key 3 the old place 2, and so on, and the old place 9 drops out.
            HighscoreEntry entry = i == place ? new HighscoreEntry(name, score) : entries[i - 1];
            editor.putString("name" + i, entry.name).putInt("score" + i, entry.score);
        }
        // commit writes at once, so a getHighscores call right after sees the new table.
        editor.commit();
        nameInput.setText("");
        nameInput.setVisibility(View.GONE);
    }

    // The ten best, best first; places not yet won are "-" with 0
    public HighscoreEntry[] getHighscores() {
        HighscoreEntry[] entries = new HighscoreEntry[size];
        for (int i = 0; i < size; i++)
            entries[i] = new HighscoreEntry(preferences.getString("name" + i, "-"), preferences.getInt("score" + i, 0));
        return entries;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        gameHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void resume() {
        gameHelper.onStart(activity);
    }

    public void pause() {
        gameHelper.onStop();
    }

    public void destroy() {
        ((ViewGroup) nameInput.getParent()).removeView(nameInput);
    }

    // Keeps a name typed but not yet saved
    public void saveState(Bundle outState) {
        outState.putString("highscoreName", nameInput.getText().toString());
    }
}
