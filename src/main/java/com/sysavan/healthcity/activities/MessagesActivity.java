/*
 * Shows the current user's messages and achievements in one list, where tapping a collapsed row
 * expands it and marks it read. GetAchievementMessages queries both content provider tables in the
 * background, filtered by the current_user preference. It maps each row to a Data item, sorts the
 * combined list with DataSort and attaches the Adapter on the UI thread. The click listener and
 * the Adapter share data_list and listChoice: the listener records the tapped index and updates
 * the read flag, and getView rebuilds rows and expands only the recorded index.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.Achievement;
import com.sysavan.healthcity.entities.Message;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.sort.Data;
import com.sysavan.healthcity.sort.DataSort;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.ListChoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesActivity extends Activity {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate; with no stored user it is "", and the queries filter on that value.
     */
    private String user;
    /**
     * Holds the index of the row to expand; getView compares each row index with it.
     */
    private ListChoice listChoice;

    private ListView messagesList;
    private Adapter adapter;
    /**
     * Replaced with a new list in doInBackground; the Adapter is created only afterwards in
     * onPostExecute, so it always wraps the filled list.
     */
    private List<Data> data_list;
    private ImageView backButton;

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
        setContentView(R.layout.messages_activity);
        context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        user = prefs.getString("current_user", "");

        listChoice = new ListChoice();

        messagesList = (ListView) this.findViewById(R.id.expandableListMessages);
        // Tapping a collapsed row records it as chosen and marks it read. Tapping an expanded row
        // collapses that view directly without changing listChoice.
        messagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
                LinearLayout description_layout = (LinearLayout) view.findViewById(R.id.message_body);

                if (description_layout.getVisibility() == View.GONE) {
                    Data data = data_list.get(index);

                    listChoice.setListChoice(index);

                    // Only unread items touch the database; type "Message" updates the messages
                    // table by _id, and any other type updates the achievements table.
                    if (data.getRead() == 0) {
                        ContentValues cv = new ContentValues();
                        int count;
                        if ("Message".equalsIgnoreCase(data.getType())) {
                            cv.put("wasread", 1);

                            count = getContentResolver().update(BFHCContentProvider.CONTENT_URI_MESSAGES, cv, "_id=?",
                                    new String[]{String.valueOf(data.getId())});

                        } else {
                            cv.put("wasread", 1);

                            count = getContentResolver().update(BFHCContentProvider.CONTENT_URI_ACHIEVEMENT, cv,
                                    "_id=?", new String[]{String.valueOf(data.getId())});
                        }

                        // The in-memory flag changes only if the provider reports at least one
                        // updated row, so the unread icon stays when the update fails.
                        if (count > 0) {
                            data.setRead(1);
                        }
                    }

                    data_list.set(index, data);
                    // Triggers getView for the visible rows, and getView expands the row at the
                    // recorded index.
                    adapter.notifyDataSetChanged();

                } else if (description_layout.getVisibility() == View.VISIBLE) {
                    TextView title = (TextView) view.findViewById(R.id.message_item_title);
                    TextView from = (TextView) view.findViewById(R.id.message_item_from);

                    // Collapsing is done on the tapped view itself, reversing what getView does
                    // when it expands a row.
                    title.setSingleLine(true);

                    from.setVisibility(View.GONE);
                    description_layout.setVisibility(View.GONE);
                }
            }
        });

        backButton = (ImageView) this.findViewById(R.id.messages_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessagesActivity.this.finish();
            }
        });

        new GetAchievementMessages().execute();

    }

    /**
     * Backed by data_list; xml keeps the row layout id passed to the constructor so getView can
     * inflate it.
     */
    private class Adapter extends ArrayAdapter<Data> {

        private int xml;

        public Adapter(Context context, int id) {
            super(context, id, data_list);

            xml = id;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so each row
            // starts from the layout's default visibility before the expand or collapse below.
            View view = getLayoutInflater().inflate(xml, null);
            ImageView type = (ImageView) view.findViewById(R.id.message_item_type);
            TextView title = (TextView) view.findViewById(R.id.message_item_title);
            TextView from = (TextView) view.findViewById(R.id.message_item_from);
            TextView description = (TextView) view.findViewById(R.id.message_item_description);
            TextView date = (TextView) view.findViewById(R.id.message_item_date);

            LinearLayout description_layout = (LinearLayout) view.findViewById(R.id.message_body);

            Data data = data_list.get(index);

            title.setText(data.getTitle());
            description.setText(data.getDescription());
            date.setText(data.getDate());
            from.setText(data.getFrom());

            // An item of type "Message" gets the unread or read mail icon based on its read flag;
            // every other type gets the badge icon.
            if ("Message".equalsIgnoreCase(data.getType())) {
                if (data.getRead() == 0) {
                    type.setBackgroundResource(R.drawable.icon_messageboard_mailnotread_hc);
                } else {
                    type.setBackgroundResource(R.drawable.icon_messageboard_mailread_hc);
                }
            } else {
                type.setBackgroundResource(R.drawable.icon_messageboard_badge_hc);
            }

            // Only the chosen item is expanded; all others stay collapsed
            if (index == listChoice.getListChoice()) {
                if (description_layout.getVisibility() == View.GONE) {
                    title.setSingleLine(false);

                    from.setVisibility(View.VISIBLE);
                    description_layout.setVisibility(View.VISIBLE);
                } else if (description_layout.getVisibility() == View.VISIBLE) {
                    title.setSingleLine(true);

                    from.setVisibility(View.GONE);
                    description_layout.setVisibility(View.GONE);
                }
            } else {

                title.setSingleLine(true);

                from.setVisibility(View.GONE);
                description_layout.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Loads messages and then achievements for the user into a new data_list, sorts it, and binds
     * the adapter in onPostExecute.
     */
    private class GetAchievementMessages extends AsyncTask<Void, Void, Void> {

        private Cursor cursor;

        @Override
        protected Void doInBackground(Void... params) {

            data_list = new ArrayList<Data>();

            cursor = getContentResolver().query(BFHCContentProvider.CONTENT_URI_MESSAGES, null, "user=?", new String[]{user},
                    null);

            // moveToFirst returns false on an empty cursor, so an empty table adds nothing and the
            // cursor is still closed.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Data data = new Data();

                    Message message = DatabaseOperationsHelper.createMessageFromCursor(cursor);

                    data.setId(message.getDataBaseId());
                    data.setTitle(message.getSubject());
                    data.setDescription(message.getMessage());
                    data.setFrom(message.getFrom());
                    // The stored millisecond date is shown with the pattern dd-MM-yyyy.
                    data.setDate(Utils.convertMillisToDateString(message.getDate(), "dd-MM-yyyy"));
                    data.setType(message.getType());
                    data.setUniqueId(message.getUniqueId());
                    data.setRead(message.getWasRead());

                    data_list.add(data);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            cursor = getContentResolver().query(BFHCContentProvider.CONTENT_URI_ACHIEVEMENT, null, "user=?", new String[]{user},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Data data = new Data();

                    Achievement achievement = DatabaseOperationsHelper.createAchievementFromCursor(cursor);

                    data.setId(achievement.getDataBaseId());
                    data.setTitle(achievement.getTitle());
                    data.setDate(Utils.convertMillisToDateString(achievement.getDate(), "dd-MM-yyyy"));
                    data.setDescription(achievement.getDescription());
                    // Achievements have no sender, and their type is fixed to "Achievement", so
                    // the click handler sends their read update to the achievement table.
                    data.setFrom("");
                    data.setType("Achievement");
                    data.setUniqueId(achievement.getUniqueId());
                    data.setRead(achievement.getWasRead());

                    data_list.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // Sorting after both loops places messages and achievements in one order set by
            // DataSort rather than grouped by source.
            Collections.sort(data_list, new DataSort());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Created on the UI thread only after data_list is complete.
            adapter = new Adapter(context, R.layout.message_item);

            messagesList.setAdapter(adapter);

            messagesList.setDividerHeight(0);

        }
    }
}
