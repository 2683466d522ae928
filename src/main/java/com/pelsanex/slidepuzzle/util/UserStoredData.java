/*
 * Keeps per-level progress (best time, stars and a completed flag) as a single JSON string stored
 * in the USER_DATA application parameter, keyed by the puzzle id as a string. Every read parses
 * that whole string, and every setter re-reads it, changes one entry and writes the whole string
 * back. When the stored value is missing or empty, getUserData seeds one default entry per puzzle
 * listed in the puzzles_data resource and saves it. updateLevelsData adds entries for new puzzle
 * ids, and saveCompletedPuzzle merges a finished run into the stored best values.
 */
package com.pelsanex.slidepuzzle.util;

import android.content.Context;

import com.pelsanex.base.KogiApplication;
import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStoredData {

    /**
     * Assumes the application class extends KogiApplication; otherwise the cast throws.
     */
    private static KogiApplication getApplication(Context context){
        return (KogiApplication) context.getApplicationContext();
    }

    /**
     * Builds one default entry per puzzle (standard time from an integer resource, 0 stars, not
     * completed) and saves it right away, so later reads find it.
     */
    private static JSONObject createUserData(Context ctx) throws JSONException {
        JSONObject data = new JSONObject();
        JSONArray puzzles = ReadJsonFileFromResource.getJsonString(ctx, R.raw.puzzles_data).getJSONArray("puzzles");
        for (int i = 0; i < puzzles.length(); i++) {
            JSONObject temp = new JSONObject();
            temp.put("time", (long) ctx.getResources().getInteger(R.integer.select_puzzles_items_standar_time));
            temp.put("stars", 0);
            temp.put("level_completed", false);
            data.put(String.valueOf(puzzles.getJSONObject(i).getInt("id")), temp);
        }
        getApplication(ctx).setParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, data.toString());
        return data;
    }

    /**
     * The default "{}" parses to an empty object, which triggers seeding. If parsing or seeding
     * throws, the caller gets an empty or unseeded object, and its getJSONObject lookups then fail
     * inside their own try blocks.
     */
    private static JSONObject getUserData(Context ctx) {
        JSONObject userData = new JSONObject();
        try {
            userData = new JSONObject(getApplication(ctx).getStringParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, "{}"));
            if (userData.length() <= 0)
                userData = createUserData(ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userData;
    }

    /**
     * Returns true when the level has no entry or the entry cannot be read, because the exception
     * leaves the initial value in place.
     */
    public static boolean isLevelCompleted(int levelID, Context ctx){
        boolean response = true;
        try {
            response = getUserData(ctx).getJSONObject(String.valueOf(levelID)).getBoolean("level_completed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Ids with no stored entry are silently ignored. This setter and the other two each do a full
     * read-modify-write of the JSON string.
     */
    private static void setLevelUnblocked(int levelID, Context ctx) {
        JSONObject userData = getUserData(ctx);
        if (userData.has(String.valueOf(levelID))) {
            try {
                userData.getJSONObject(String.valueOf(levelID)).put("level_completed", true);
                getApplication(ctx).setParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, userData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to 0 stars when the entry is missing or unreadable.
     */
    public static int getLevelStars(int levelID, Context ctx){
        int result = 0;
        try {
            result = getUserData(ctx).getJSONObject(String.valueOf(levelID)).getInt("stars");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void setLevelStars(int levelID, int stars, Context ctx) {
        JSONObject userData = getUserData(ctx);
        if (userData.has(String.valueOf(levelID))) {
            try {
                userData.getJSONObject(String.valueOf(levelID)).put("stars", stars);
                getApplication(ctx).setParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, userData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fallback is the same standard-time resource used when entries are seeded.
     */
    public static long getLevelTime(int levelID, Context ctx){
        long result = ctx.getResources().getInteger(R.integer.select_puzzles_items_standar_time);
        try {
            result = getUserData(ctx).getJSONObject(String.valueOf(levelID)).getLong("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void setLevelTime(int levelID, long time, Context ctx) {
        JSONObject userData = getUserData(ctx);
        if (userData.has(String.valueOf(levelID))) {
            try {
                userData.getJSONObject(String.valueOf(levelID)).put("time", time);
                getApplication(ctx).setParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, userData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Existing entries are never overwritten; only puzzle ids absent from the stored data get
     * defaults. The result is saved once after the loop.
     */
    public static void updateLevelsData(Context ctx) {
        JSONArray puzzles = null;
        JSONObject userData;
        try {
            puzzles = ReadJsonFileFromResource.getJsonString(ctx, R.raw.puzzles_data).getJSONArray("puzzles");
            userData = getUserData(ctx);
            for (int i = 0; i < puzzles.length(); i++) {
                if (!userData.has(puzzles.getJSONObject(i).getString("id"))) {
                    JSONObject temp = new JSONObject();
                    temp.put("time", ctx.getString(R.string.select_puzzles_items_standar_time));
                    temp.put("stars", 0);
                    temp.put("level_completed", false);
                    userData.put(String.valueOf(puzzles.getJSONObject(i).getInt("id")), temp);
                }
            }
            getApplication(ctx).setParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, userData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the best result per level. Stars only rise: with 2 stored, a run with 3 saves 3, and a
     * run with 1 leaves 2. Time only falls, with 0 meaning none recorded: with 45000 stored, a run
     * of 30000 replaces it. The level is marked completed either way.
     */
    public static void saveCompletedPuzzle(int levelID, long time, int stars, Context ctx) {
        //Stars.
        int currentStars = getLevelStars(levelID, ctx);
        if (currentStars < stars)
            setLevelStars(levelID, stars, ctx);

        //Time.
        long currentTime = getLevelTime(levelID, ctx);
        // Because each setter re-reads the store, the star update is already saved before this
        // comparison runs.
        if ((currentTime > time) || (currentTime == 0)) {
            setLevelTime(levelID, time, ctx);
        }

        //Mark level as completed.
        setLevelUnblocked(levelID, ctx);
    }
}
