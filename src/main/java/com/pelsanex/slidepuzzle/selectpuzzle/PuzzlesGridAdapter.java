/*
 * Feeds the puzzle selection grid from a JSON array of puzzles, each with an "id" and an
 * "image_src". Each cell shows a thumbnail loaded from the app assets, a lock overlay and the
 * stored stars and time for that level. A puzzle is unlocked when it is first or when the previous
 * entry's level is recorded as completed, the same rule SelectPuzzleActivity applies to taps.
 * Progress is read from UserStoredData on every bind, so refreshing the adapter picks up newly
 * saved results.
 */
package com.pelsanex.slidepuzzle.selectpuzzle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.util.FontsUtil;
import com.pelsanex.slidepuzzle.util.UserStoredData;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzlesGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private JSONArray items;
    private Context context;

    public PuzzlesGridAdapter(Context ctx, JSONArray array) {

        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = array;

        context = ctx;

    }

    public int getCount() {
        return items.length();
    }

    /**
     * Returns null, after printing the exception, when the entry cannot be read.
     */
    public JSONObject getItem(int position) {

        JSONObject jsonObject = null;

        try {
            jsonObject = items.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.puzzles_page_grid_item, null);
            holder.overlay = (ImageView)convertView.findViewById(R.id.iVlockedOverlay);
            holder.image = (ImageView)convertView.findViewById(R.id.iVimage);

            holder.stars = (RatingBar) convertView.findViewById(R.id.rBstars);
            // Disabled so the rating bar only displays stored stars and cannot be changed by
            // touch.
            holder.stars.setEnabled(false);

            holder.time = (TextView) convertView.findViewById(R.id.tVTime);
            FontsUtil.setTextViewFontTypeGillSans(holder.time, context);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder)convertView.getTag();

        }

        JSONObject item = getItem(position);

        try {

            int levelId = item.getInt("id");

            // The asset path is image_src followed directly by the thumbnail suffix string
            // resource, with no separator added.
            InputStream thumbStream = context.getAssets().open(String.format("%s%s", item.getString("image_src"), context.getString(R.string.select_puzzle_item_thumbnail_image)));
            Drawable thumbImage = Drawable.createFromStream(thumbStream, null);
            // The stream is closed after decoding. If opening fails, the IOException skips the
            // lock, stars and time updates for this cell.
            thumbStream.close();

            holder.image.setImageDrawable(thumbImage);

            // A puzzle stays locked until the previous one is completed
            if (position > 0) {
                if (UserStoredData.isLevelCompleted(getItem(position - 1).getInt("id"), context)) {
                    holder.overlay.setVisibility(View.GONE);
                } else {
                    holder.overlay.setVisibility(View.VISIBLE);
                }
            } else {
                holder.overlay.setVisibility(View.GONE);
            }

            holder.stars.setRating(UserStoredData.getLevelStars(levelId, context));

            // The stored time is in milliseconds and is shown as elapsed seconds.
            holder.time.setText(DateUtils.formatElapsedTime(UserStoredData.getLevelTime(levelId, context) / 1000));

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return convertView;

    }

    public static class ViewHolder {
        public ImageView overlay;
        public ImageView image;
        public RatingBar stars;
        public TextView time;
    }

}
