/*
 * Reads the ad unit ids and the ad-activity switch from resources into a GameConfig. It hands that
 * to MainGame under the "config" extra and finishes, so pressing back in the game does not return
 * here.
 */
package com.gardeto.jumpingapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// The launcher: starts the game with its settings
public class StartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameConfig config = new GameConfig();
        config.interstitialAdUnitId = getResources().getString(R.string.interstitial_ad_unit_id);
        config.bannerAdUnitId = getResources().getString(R.string.banner_ad_unit_id);
        config.showAdActivity = getResources().getBoolean(R.bool.show_ad_activity);
        // GameConfig implements Serializable, which lets putExtra carry it.
        startActivity(new Intent(this, MainGame.class).putExtra("config", config));
        finish();
    }
}
