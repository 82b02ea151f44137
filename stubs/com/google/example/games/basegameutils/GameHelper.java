// Stand-in for Google Play Games' sign-in helper (BaseGameUtils' GameHelper), a sign-in service
// that is not rebuilt here: it never signs in, so its lifecycle calls have nothing to do.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {

    public GameHelper(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }
}
