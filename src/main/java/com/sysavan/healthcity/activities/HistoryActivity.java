/*
 * Screen listing a user's training sessions. onCreate wires the back button and row clicks, then
 * starts GetExerciseHistory, which asks the NetworkManager to fetch the history, polls until the
 * fetch reports done, reads every row of the exercises-history content provider into
 * ExerciseHistory objects with computed calories, and merges sessions that start close together
 * through sortAndTrim. onPostExecute then builds the Adapter that shows each session's start date
 * and time, and tapping a row opens TrainingHistoryActivity with that entry.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.sort.SortExerciseHistory;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.LOG;
import com.seldator.productivity.PDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends Activity {

    private Activity activity = this;
    private Context context = this;
    
    private SharedPreferences preferences;

    private ImageView btn_back;
    private ListView listView;

    /**
     * Stays null until onPostExecute receives a non-null result; the list has no rows before then,
     * so the click listener only reads it once it is set.
     */
    private Adapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        btn_back = (ImageView) findViewById(R.id.history_button_back);
        listView = (ListView) findViewById(R.id.history_listview);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The entry at i is a merged session from sortAndTrim, sent to the next screen
                // under the "result" extra.
                ExerciseHistory eh = adapter.getItem(i);
                Intent intent = new Intent(context, TrainingHistoryActivity.class);
                intent.putExtra("result", eh);
                startActivity(intent);
            }
        });

        new GetExerciseHistory().execute();
    }

    private NetworkManager getNetworkManager() {
        return ((HealthCityApplication) getApplication()).getNetworkManager();
    }

    /**
     * Groups sessions whose start times lie within 1800 seconds (30 minutes) of the first entry of
     * the current group, combines each group with ExerciseHistory.add and returns one entry per
     * group. The input list is sorted in place with SortExerciseHistory first; null and lists of
     * zero or one entry come back unchanged.
     */
    private List<ExerciseHistory> sortAndTrim(List<ExerciseHistory> in) {
        List<ExerciseHistory> result;
        if (in != null && in.size() > 1) {

            result = new ArrayList<ExerciseHistory>();

            Collections.sort(in, new SortExerciseHistory());

            // base is the start of the current group, not of the previous entry, so entries each
            // 20 minutes apart still split once one lies more than 30 minutes after the group
            // start.
            ExerciseHistory temp_exercise = in.get(0);
            long base = Long.parseLong(temp_exercise.getTimeStart());

            int size = in.size();

            LOG.x("in.size(): " + size);
            LOG.x("base: " + base);
            LOG.x("minsToMilis: 1800");

            for (int i = 1; i < size; i++) {

                ExerciseHistory t = in.get(i);

                LOG.x("scadere: " + (Long.parseLong(t.getTimeStart()) - base));

                //30 minute
                if (Long.parseLong(t.getTimeStart()) - base > 1800L) {

                    LOG.x("mai mare");

                    result.add(temp_exercise);
                    temp_exercise = t;
                    base = Long.parseLong(temp_exercise.getTimeStart());

                    // A group is added only when the next one begins, so on the last index the
                    // final group is added here; in the example above this adds the 3000 entry,
                    // giving two results.
                    if (i == size - 1) {
                        result.add(temp_exercise);
                        LOG.x("last big one added");
                    }

                } else {
                    LOG.x("mai mic");
                    temp_exercise = ExerciseHistory.add(temp_exercise, t);

                    // Same last-index flush, for a group that absorbed the final entry.
                    if (i == size - 1) {
                        result.add(temp_exercise);
                        LOG.x("last small one added");
                    }
                }
            }

            return result;
        } else {
            result = in;
        }
        return result;
    }

    private class Adapter extends ArrayAdapter<ExerciseHistory> {

        private int xml;
        /**
         * Same list passed to super; getView reads start times from it by position.
         */
        private List<ExerciseHistory> eh_list;

        public Adapter(Context context, int textViewResourceId, List<ExerciseHistory> objects) {
            super(context, textViewResourceId, objects);
            xml = textViewResourceId;
            eh_list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(xml, null);

            TextView tv = (TextView) view.findViewById(R.id.default_listview_row);

            String time = eh_list.get(position).getTimeStart();

            // time_start is treated as seconds and multiplied by 1000 into the milliseconds
            // PDate.get takes; the row reads day-month-year hour:minute.
            long long_time = Long.parseLong(time) * 1000;
            String day = PDate.get(long_time, Calendar.DAY_OF_MONTH).as_string;
            String month = PDate.get(long_time, Calendar.MONTH).as_string;
            String year = PDate.get(long_time, Calendar.YEAR).as_string;
            String hour = PDate.get(long_time, Calendar.HOUR_OF_DAY).as_string;
            String minute = PDate.get(long_time, Calendar.MINUTE).as_string;

            tv.setText(day + "-" + month + "-" + year + "  " + hour + ":" + minute);

            return view;
        }
    }

    private class GetExerciseHistory extends Asynk<Void, Void, List<ExerciseHistory>> {
        @Override
        protected List<ExerciseHistory> doInBackground(final Void... voids) {
            // getExerciseHistory only starts the fetch; the loop then polls every 500 ms, with no
            // time limit, until the manager reports it finished, and an interrupt is only printed
            // before polling continues.
            NetworkManager networkManager = getNetworkManager();
            networkManager.getExerciseHistory(activity);
            while (!networkManager.hasGettingExerciseHistoryFinished()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LOG.x("sleeping... waiting to finish getting the exercise history");
            }

            // Every entry gets the current_user preference, or an empty string when it is unset,
            // rather than a user value from the cursor.
            String user = preferences.getString("current_user", "");

            // Reads all rows and columns with no selection or sort order; ordering happens later
            // in sortAndTrim.
            Cursor c = getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, null, null, null, null);
            List<ExerciseHistory> eh_list = new ArrayList<ExerciseHistory>();
            if (c != null && c.moveToFirst()) {

                LOG.x("history from server size : " + c.getCount());

                do {
                    ExerciseHistory eh = new ExerciseHistory();

                    eh.setUser(user);
                    // Each column is copied only if the cursor has it (getColumnIndex returns -1
                    // otherwise); a missing column leaves that field unset.
                    int col_index = c.getColumnIndex("exerciseid");
                    if (col_index >= 0) {
                        eh.setExerciseID(c.getString(col_index));
                    }

                    col_index = c.getColumnIndex("focus_type");
                    if (col_index >= 0) {
                        eh.setFocusType(c.getString(col_index));
                    }

                    col_index = c.getColumnIndex("kilo");
                    if (col_index >= 0) {
                        eh.setKilo(c.getString(col_index));
                    }

                    col_index = c.getColumnIndex("repetitions");
                    if (col_index >= 0) {
                        eh.setRepetitions(c.getString(col_index));
                    }

                    col_index = c.getColumnIndex("sets");
                    if (col_index >= 0) {
                        eh.setSets(c.getString(col_index));
                    }

                    col_index = c.getColumnIndex("time_spend");
                    if (col_index >= 0) {
                        eh.setTimeSpend(c.getString(col_index));
                    }

                    col_index = c.getColumnIndex("time_start");
                    if (col_index >= 0) {
                        eh.setTimeStart(c.getString(col_index));
                    }

                    // Calories come from Utils.caloriesBurnt with time_spend parsed as an int and
                    // the focus type, and are stored as a string.
                    int calories_burnt = Utils.caloriesBurnt(Integer.parseInt(eh.getTimeSpend()), eh.getFocusType());
                    LOG.x("calories: " + calories_burnt);

                    eh.setCalories(String.valueOf(calories_burnt));

                    eh_list.add(eh);

                } while (c.moveToNext());

                // The cursor is closed on both branches; an empty cursor leaves eh_list empty,
                // which sortAndTrim returns unchanged.
                c.close();
            } else {
                LOG.x("history activity, cursor was null");
                if (c != null) {
                    c.close();
                }
            }

            eh_list = sortAndTrim(eh_list);

            return eh_list;
        }

        /**
         * Supplies the spinner ProgressDialog, with empty title and message, that Asynk displays;
         * onPostExecute and onCancelled dismiss it.
         */
        @Override
        public void showDialog() {
            setDialog(new ProgressDialog(context), "", "", SPINNER);
        }

        @Override
        protected void onPostExecute(final List<ExerciseHistory> result) {
            dismissDialog();
            
            if(result != null) {
                LOG.x("history activity - onPostExecute - result.size() : " + result.size());

                // Assigning the field here is what lets row clicks read entries.
                adapter = new Adapter(context, R.layout.row_default, result);
                listView.setAdapter(adapter);
            } else {
                LOG.x("history activity - onPostExecute - result == null");
            }
        }

        @Override
        protected void onCancelled() {
            dismissDialog();
        }
    }
}
