/*
 * Splash screen that prepares data and then hands off to SelectPuzzleActivity. Through the
 * KogiActivity hooks, initData updates stored level data and reads the raw puzzles_data JSON.
 * initListeners, run from onPostCreate, posts a delayed start of the selection screen with that
 * JSON as the puzzleData extra.
 */
package com.pelsanex.slidepuzzle.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelsanex.base.KogiActivity;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.selectpuzzle.SelectPuzzleActivity;
import com.pelsanex.slidepuzzle.util.ReadJsonFileFromResource;
import com.pelsanex.slidepuzzle.util.UserStoredData;

import org.json.JSONException;

public class SplashActivity extends KogiActivity {

    private static final int SPLASH_TIME = 2000;

    //VARS
    private String puzzleData;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    }

    @Override
    protected void initVars() {
    }

    @Override
    protected void initData() {

        UserStoredData.updateLevelsData(this);

        try {
            // On a parse error puzzleData stays null, and the extra is sent as null.
            puzzleData = ReadJsonFileFromResource.getJsonString(this, R.raw.puzzles_data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {

        // After 2000 ms it starts the selection screen and finishes this one, so back does not
        // return to the splash.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent i = new Intent(SplashActivity.this, SelectPuzzleActivity.class);
                i.putExtra("puzzleData", puzzleData);
                startActivity(i);
                finish();

            }
        }, SPLASH_TIME);

    }

}
