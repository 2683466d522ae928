package com.pelsanex.slidepuzzle.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonFileFromResource {

    /**
     * Reads a raw resource holding a JSON object.
     *
     * @param ctx Context to reach the resources.
     * @param rawId Id of the raw resource.
     * @return The resource parsed as a JSONObject.
     */
    public static JSONObject getJsonString(Context ctx, int rawId) throws JSONException {
        InputStream is = ctx.getResources().openRawResource(rawId);
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        String json = scanner.hasNext() ? scanner.next() : "";
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new JSONObject(json);
    }
}
