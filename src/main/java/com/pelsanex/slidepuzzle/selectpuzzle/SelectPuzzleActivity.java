/*
 * Lists the puzzles from the "puzzleData" intent extra in a grid and opens a chosen puzzle in
 * PuzzleActivity. The launch intent carries the puzzle's JSON, its position and whether it is the
 * last one. Taps follow the same unlock rule the adapter draws, so tapping a locked cell does
 * nothing. onResume refreshes the grid so stars, times and locks saved by the score screen appear
 * when the user comes back. The screen also loads an ad banner and reports analytics sessions and
 * a page event.
 */
package com.pelsanex.slidepuzzle.selectpuzzle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.constants.Constants;
import com.pelsanex.slidepuzzle.puzzleactivity.PuzzleActivity;
import com.pelsanex.slidepuzzle.util.FontsUtil;
import com.pelsanex.slidepuzzle.util.UserStoredData;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPuzzleActivity extends KogiActivity {

    //VIEWS
    private GridView gVPuzzlesPageGrid;
    private AdView advertising_banner_view;
    private TextView tVSelectPuzzleTitle;
    //VARS

    private PuzzlesGridAdapter adapter;

    @Override
    protected void initVars() {

        try {
            // The adapter is built here and attached in initViews, so initVars must run first. If
            // the JSON fails to parse, the error is printed and adapter stays null.
            adapter = new PuzzlesGridAdapter(this, new JSONObject(getIntent().getExtras().getString("puzzleData")).getJSONArray("puzzles"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_puzzle);

        // Logged on each creation of the screen, separately from the session opened in onStart.
        FlurryAgent.logEvent(Constants.FLURRY_EVENT_SELECT_PUZZLE_PAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the visible cells, so progress saved while a puzzle was open shows up on return.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        advertising_banner_view = (AdView) findViewById(R.id.advertising_banner_view);
        advertising_banner_view.loadAd(new AdRequest());

        tVSelectPuzzleTitle = (TextView) findViewById(R.id.tVSelectPuzzleTitle);
        FontsUtil.setTextViewFontTypeAmericanTypeWriter(tVSelectPuzzleTitle, this);

        gVPuzzlesPageGrid = (GridView) findViewById(R.id.gVPuzzlesPageGrid);

        gVPuzzlesPageGrid.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {

        gVPuzzlesPageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                try {
                    // Mirrors the adapter's lock rule: a later puzzle opens only when the previous
                    // level is completed.
                    if (pos > 0){
                        if (UserStoredData.isLevelCompleted(adapter.getItem(pos-1).getInt("id"), SelectPuzzleActivity.this)) {

                            Intent i = new Intent(SelectPuzzleActivity.this, PuzzleActivity.class);

                            i.putExtra("puzzle_info", adapter.getItem(pos).toString());
                            i.putExtra("puzzle_pos", pos);

                            // Marks the final entry so PuzzleActivity and later the score screen
                            // can hide Next. For example, with 12 puzzles only position 11 is
                            // last.
                            if (pos == (adapter.getCount() - 1)){
                                i.putExtra("isLastPuzzle", true);
                            } else {
                                i.putExtra("isLastPuzzle", false);
                            }

                            startActivity(i);

                        }
                    } else {
                        // The first puzzle needs no completed predecessor, so it always opens.
                        Intent i = new Intent(SelectPuzzleActivity.this, PuzzleActivity.class);
                        i.putExtra("puzzle_info", adapter.getItem(pos).toString());
                        i.putExtra("puzzle_pos", pos);

                        if (pos == (adapter.getCount() - 1)){
                            i.putExtra("isLastPuzzle", true);
                        } else {
                            i.putExtra("isLastPuzzle", false);
                        }

                        startActivity(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    protected void initData() {
    }

}
