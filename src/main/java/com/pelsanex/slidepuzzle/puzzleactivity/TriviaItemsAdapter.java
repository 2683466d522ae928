/*
 * Backs a trivia answer list with a JSON array in which each entry holds a "text" object keyed by
 * language code and an "isAnswer" flag. The caller selects a row with setCheckedPos and locks the
 * choice with setFinalDesision. After that, getView switches to reveal mode, marking a wrong pick
 * and making the correct answer blink. Neither setter refreshes the list, so a redraw must be
 * requested separately for changes to appear. isAnswerCorrect reports whether the checked entry is
 * the right one.
 */
package com.pelsanex.slidepuzzle.puzzleactivity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.util.FontsUtil;
import com.pelsanex.slidepuzzle.util.SupportedLanguage;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriviaItemsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private JSONArray items;
    private Context context;

    /**
     * -1 means nothing is selected. isAnOptionChecked and setFinalDesision both test for a value
     * of at least 0.
     */
    private int checkedPos = -1;
    /**
     * Once set, this flag stays true because no method clears it.
     */
    private boolean isFinalDesision = false;

    public TriviaItemsAdapter(Context ctx, JSONArray array) {

        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = array;

        context = ctx;

    }

    public int getCount() {
        return items.length();
    }

    /**
     * Returns null, after printing the exception, when the index is out of range or the entry is
     * not an object.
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

    /**
     * With no selection, checkedPos is -1 and getJSONObject throws. The exception is caught and
     * false is returned, which also happens when the "isAnswer" key is missing.
     */
    public boolean isAnswerCorrect(){

        boolean correct = false;

        try {
            correct = items.getJSONObject(checkedPos).getBoolean("isAnswer");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return correct;

    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Only newly inflated rows get a holder and a font. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.trivia_list_item, null);
            holder.answer = (TextView)convertView.findViewById(R.id.tVTriviaItemText);
            holder.box = (ImageView)convertView.findViewById(R.id.iVTriviaItemImage);

            FontsUtil.setTextViewFontTypeGillSans(holder.answer, context);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder)convertView.getTag();

        }

        final JSONObject item = getItem(position);

        try {

            // Uses the device language code when SupportedLanguage accepts it, and otherwise the
            // "en" key. For example, an unsupported language falls back to the English text.
            String language = Locale.getDefault().getLanguage().toLowerCase();
            holder.answer.setText(item.getJSONObject("text").getString(SupportedLanguage.isLenguageSupported(language) ? language : Locale.ENGLISH.toString()));

            // Both branches set the icon so a recycled row does not keep the previous row's mark.
            if (checkedPos == position){
                holder.box.setImageResource(R.drawable.trivia_paw);
            } else {
                holder.box.setImageResource(R.drawable.empty_answer);
            }

            if (isFinalDesision){

                // In reveal mode, a wrong selected row turns to the wrong colour. The correct row
                // is highlighted whether or not it was chosen.
                if (item.getBoolean("isAnswer") == false && checkedPos == position){
                    convertView.setBackgroundResource(R.color.trivia_dialog_item_wrong_hoover);
                    holder.box.setImageResource(R.drawable.wrong_answer);
                }
                else if (item.getBoolean("isAnswer") == true){

                    holder.box.setImageResource(R.drawable.good_answer);

                    convertView.setBackgroundResource(R.color.trivia_dialog_item_correct_hoover);

                    // A final reference is needed because the anonymous timer refers to this row.
                    final View itemselected = convertView;

                    // Blink the correct answer's background for a few seconds
                    CountDownTimer blinkTimer = new CountDownTimer(3500, 500) {
                        boolean isHover = false;
                        public void onTick(long millisUntilFinished) {

                            if (isHover){
                                itemselected.setBackgroundResource(R.color.trivia_dialog_item_correct_hoover);

                            } else {
                                itemselected.setBackgroundResource(android.R.color.transparent);

                            }
                            isHover = !isHover;
                        }

                        public void onFinish() {
                            itemselected.setBackgroundResource(R.color.trivia_dialog_item_correct_hoover);
                        }
                    };

                    blinkTimer.start();

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;

    }

    public static class ViewHolder {
        public TextView answer;
        public ImageView box;
    }

    public void setCheckedPos(int pos) {
        checkedPos = pos;
    }

    /**
     * Does nothing when no row is selected, so reveal mode cannot start without a choice.
     */
    public void setFinalDesision(){

        if (checkedPos >= 0){
            isFinalDesision = true;
        }

    }

    public boolean isAnOptionChecked(){
        return checkedPos >= 0;
    }

}
