/*
 * Shows one club's group lessons for one day next to a map with a marker for each club, and lets
 * the user switch club by tapping a marker, switch day with a date picker, or narrow the list to
 * one lesson title. Data comes from the content provider through four loaders: the clubs loader
 * runs first, and its result builds clubList, places the markers and restarts the lessons loader.
 * Lesson rows are fetched from the server on a background task and cached per club and day. When
 * that task ends, a Handler message restarts the date-picker loader so the list reads the stored
 * rows. The field from records the last kind of load and decides how GroupLessonsAdapter formats
 * each row, while nearestClub, datePickerDate and where feed the loader queries.
 */
package com.sysavan.healthcity.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.database.datasources.CachedGroupLessonsDatasource;
import com.sysavan.healthcity.database.datasources.GroupLessonsDataSource;
import com.sysavan.healthcity.dialogs.GroupLessonsDetailsDialog;
import com.sysavan.healthcity.dialogs.GroupLessonsListDialog;
import com.sysavan.healthcity.entities.CachedGroupLesson;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.utils.UserLanguage;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.CustomMapFragment;
import com.seldator.productivity.LOG;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GroupLessonFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Used as the fragment tag for the detail and list dialogs shown from this screen.
     */
    public static final String TAG = GroupLessonFragment.class.getSimpleName();
    public static final String PARAM_PINTENT = "pendingIntent";
    public static final int PENDING_INTENT_ID1 = 10;

    /**
     * Each loader id selects one query in onCreateLoader and one branch in onLoadFinished.
     */
    private static final int CLUBS_LOADER_ID = 1;
    private static final int LESSONS_LOADER_ID = 0;
    private static final int DETAILES_LOADER_ID = 2;
    private static final int DATE_PICKER_LESSONS_LOADER_ID = 3;

    /**
     * Handler message codes; the same values are stored in from, so bindView can tell lesson rows
     * from detail rows.
     */
    private static final int START_LOADING_LESSONS = 101;
    private static final int START_LOADING_DETAILES = 102;
    private static final int START_LOADING_DATE_PICKER_LESSONS = 103;

    private HomeActivity activity;
    private GroupLessonsAdapter cursorAdapter;
    private ListView currentLessonsListView;
    private List<Club> clubList;
    private TextView currentClubName;
    private TextView currentDate;
    private String datePickerDate;
    private Club nearestClub;
    private CustomMapFragment mapFragment;
    /**
     * Holds one of the START_LOADING_* codes. Its starting value 0 matches no branch in bindView,
     * so rows bound before any load keep their inflated text.
     */
    private int from = 0;
    private GoogleMap map;
    private Handler handler;
    private Dialog progressDialog;
    /**
     * Distinct lesson titles of the current club, passed to GroupLessonsListDialog; rebuilt in
     * onLoadFinished from lessons_for_dialog.
     */
    private ArrayList<String> clubLessonList;
    private Button watchLessonsAtClub;
    private Button datePickerButton;
    /**
     * Queried synchronously inside onCreateLoader and read and closed in onLoadFinished; any older
     * cursor is closed before each new query replaces it.
     */
    private Cursor lessons_for_dialog;
    /**
     * Last date chosen in the picker, reused as the picker's default; month is zero-based as in
     * Calendar.
     */
    private RememberDate rd;
    private LocationClient mLocationClient;
    /**
     * True between onSaveInstanceState and onResume; while set, onDestroyView does not remove the
     * map fragment and a list tap opens no dialog, because committing fragment transactions after
     * state is saved throws IllegalStateException.
     */
    private boolean is_in_background = false;

    @Override
    public void onStart(){
        super.onStart();
        // Analytics session opened here and closed in onStop, so each visible period of the
        // fragment is one session.
        FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
        Utils.isLocationServicesEnabled(getActivity());
    }

    @Override
    public void onStop(){
        FlurryAgent.onEndSession(activity);
        // Disconnects and drops the location client so it is not held while the fragment is
        // stopped.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.disconnect();
            mLocationClient = null;
        }
        super.onStop();
    }

    private SharedPreferencesManager getSharedPreferencesManager() {
		// Needs activity to be set, which happens in onViewCreated; called earlier, this throws a
		// NullPointerException.
		return ((HealthCityApplication) activity.getApplication())
				.getSharedPreferencesManager();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		/* Remove the Fragment from the FragmentManager */
		try {
			if (activity != null) {				
				// The map fragment was added through the activity's fragment manager in
				// onViewCreated, so it is looked up there.
				CustomMapFragment f = (CustomMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.clubs_map);
				if (map != null) {
					map.clear();
					map = null;
				}
				// Removing the map fragment makes the next onViewCreated find none and create a
				// fresh one; this is skipped once state is saved, since the commit would throw.
				if (f != null && !is_in_background){
					getFragmentManager().beginTransaction().remove(f).commit();
				}
				// Clearing activity makes the handler, the async task and the worker threads,
				// which all check activity != null, stop acting after the view is gone.
				activity = null;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        is_in_background = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold every view id looked up in onViewCreated, including the clubs_map
        // container.
        return inflater.inflate(R.layout.fragment_grouplesson, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = (HomeActivity) getActivity();
        
        clubLessonList = new ArrayList<String>();
        
        currentClubName = (TextView) view.findViewById(R.id.current_club_name);
        currentDate = (TextView) view.findViewById(R.id.current_date);
        // The club comes from the login data first, then from the stored nearest-club id; each
        // lookup tries both id columns (see findClubById).
        int nearestClubID = getSharedPreferencesManager().readLoginData().getClubID();
        nearestClub = findClubById(nearestClubID);
        if(nearestClub == null){
            nearestClub = findClubById(getSharedPreferencesManager().readNearestClubId());
        }
        if(nearestClub == null){
        	LOG.x("nearestClub still null");
        }
        else{
        	LOG.x("nearestClub is found");
        	// Set club name
        	currentClubName.setText(nearestClub.getName());
        	// set lessons
        	String currentLanguage = UserLanguage.getInstance().getUserLanguage(activity);
    		// Starts a server fetch for the current moment with 8 as future_days;
    		// loadGroupLessonFromCurrentClub truncates begin to the day's start for its cache key.
    		Date begin = Calendar.getInstance().getTime();
    		loadGroupLessonFromCurrentClub(nearestClub, currentLanguage, begin, 8);
        }

        // Keeps the sliding menu from treating drags on the map as menu swipes.
        activity.getCurrentSlidingMenu().addIgnoredView(view.findViewById(R.id.clubs_map));

        currentLessonsListView = (ListView) view.findViewById(R.id.current_lessons_listview);
        currentLessonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				try{
					if(!is_in_background){
						Bundle b = new Bundle();
						// Column 2 is description in both lesson projections (title, start,
						// description, _id), so this works whichever lessons loader filled the
						// adapter.
						b.putString("lessonDescription", ((Cursor) cursorAdapter.getItem(position)).getString(2));
						GroupLessonsDetailsDialog dialog = new GroupLessonsDetailsDialog();
						dialog.setArguments(b);
						dialog.show(activity.getSupportFragmentManager(), TAG);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
        	
        });
        
        watchLessonsAtClub = (Button) view.findViewById(R.id.watch_lessons_button);
        watchLessonsAtClub.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				try{
					Bundle b = new Bundle();
					// The dialog gets the current title list; the chosen title comes back through
					// dialogDismissed.
					b.putStringArrayList("groupLessonList", clubLessonList);
					GroupLessonsListDialog showLessonAtChosenClubDialog = new GroupLessonsListDialog();
					showLessonAtChosenClubDialog.setArguments(b);
					showLessonAtChosenClubDialog.setDialogDismissedListener(dialogDismissed);
					showLessonAtChosenClubDialog.show(activity.getSupportFragmentManager(), TAG);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
        });

        datePickerButton = (Button) view.findViewById(R.id.date_picker_button);
        datePickerButton.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				try{
					if(activity != null){
						DialogFragment newFragment = new DatePickerDialogFragment();
					    newFragment.show(activity.getSupportFragmentManager(), "datePicker");
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
        	
        });

        // Display current date default
        currentDate.setText(Utils.getCurrentDateInStringFormat(activity));
        currentDate.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				try{
					// Check if the shown date is still the current date
					if (!currentDate.getText().equals(Utils.getCurrentDateInStringFormat(activity))) {
						
					}
					// Set date text view
					currentDate.setText(Utils.getCurrentDateInStringFormat(activity));
					// Tapping the date resets the view to today and reloads from the local rows
					// through the date-picker loader, without a server fetch.
					String currentLanguage = UserLanguage.getInstance().getUserLanguage(activity);
					// Set global datePickerDate variable and load new lessons for current date
					datePickerDate = Utils.convertMillisToDateString(System.currentTimeMillis(), "dd-MM-yyyy");
					loadLessonsDatePicker(nearestClub, currentLanguage);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
        	
        });

        // Created on the main thread, so messages sent from loadDetails and loadLessonsDatePicker
        // on worker threads restart loaders on the main thread.
        handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					// Each case restarts one loader through the activity's LoaderManager with this
					// fragment as callbacks; restartLoader drops any earlier result for that id.
					switch(msg.what){

					case START_LOADING_LESSONS:

						if(activity != null){
							LoaderManager lm = activity.getSupportLoaderManager();
							if(lm != null){
								lm.restartLoader(LESSONS_LOADER_ID , null, GroupLessonFragment.this);
							}
						}

						break;

					case START_LOADING_DETAILES:

						if(activity != null){
							LoaderManager lm = activity.getSupportLoaderManager();
							if(lm != null){
								lm.restartLoader(DETAILES_LOADER_ID , null, GroupLessonFragment.this);
							}
						}

						break;

					case START_LOADING_DATE_PICKER_LESSONS:

						if(activity != null){
							LoaderManager lm = activity.getSupportLoaderManager();
							if(lm != null){
								lm.restartLoader(DATE_PICKER_LESSONS_LOADER_ID , null, GroupLessonFragment.this);
							}
						}

						break;
					}				
				}
				catch(Exception e){
					e.printStackTrace();
				}

			}

        };
        // Must follow the handler assignment, because showDialog posts forceDismissDialog on
        // handler.
        showDialog();
        FragmentManager fm = activity.getSupportFragmentManager();
        mapFragment = (CustomMapFragment) fm.findFragmentById(R.id.clubs_map);
        // A map fragment kept across recreation is reused; only a missing one is created and put
        // in the clubs_map container.
        if (mapFragment == null){
        	mapFragment = CustomMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.clubs_map, mapFragment).commit();
        }

        // The adapter starts with no cursor; loader results are swapped in by onLoadFinished.
        cursorAdapter = new GroupLessonsAdapter(activity, null);
        currentLessonsListView.setAdapter(cursorAdapter);

        // Clubs load first; their arrival restarts the lessons loader and sets up the map.
        getLoaderManager().restartLoader(CLUBS_LOADER_ID, null, GroupLessonFragment.this);

    }

    @Override
    public void onResume(){
    	super.onResume();
    	is_in_background = false;
    }
    
	/**
	 * Tapping a marker makes its club the current one and fetches its lessons for the picked date,
	 * or today when none is picked.
	 */
	private void mapSetOnMarkerClickListener(){
		try{
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {				
				@Override
				public boolean onMarkerClick(Marker marker) {
					try{
						// Disabled until a lessons loader delivers and re-enables it, so the title
						// list of the previous club cannot be opened meanwhile.
						watchLessonsAtClub.setEnabled(false);
						showDialog();
						// Clubs are matched by marker title against club name; with duplicate
						// names the first club in clubList wins.
						String clubName = marker.getTitle();
						// Cleared first, so if no name matches, nearestClub stays null and the
						// lessons loaders return null.
						nearestClub = null;
						for (Club club : clubList) {
							try{
								if (club.getName().equals(clubName)) {
									nearestClub = club;
									currentClubName.setText(nearestClub.getName());
			                    	if (activity != null) {
			                    		String currentLanguage = UserLanguage.getInstance().getUserLanguage(activity);
			                    		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			                    		Date begin;
			                    		// Parsed with the same dd-MM-yyyy pattern that
			                    		// datePickerDate is written with.
			                    		if(datePickerDate != null){
			                    			begin = sdf.parse(datePickerDate);
			                    		}
			                    		else{
			                    			// Today at 00:00:00.001 local time, the same
			                    			// start-of-day form used for the cache key.
			                    			Calendar c = Calendar.getInstance();
			                    			c.set(Calendar.HOUR_OF_DAY, 0);
			                    			c.set(Calendar.MINUTE, 0);
			                    			c.set(Calendar.SECOND, 0);
			                    			c.set(Calendar.MILLISECOND, 1);
			                    			begin = c.getTime();
			                    		}
			                    		loadGroupLessonFromCurrentClub(nearestClub, currentLanguage, begin, 8);			            
			                    	}
									// Returning false lets the map still do its default marker
									// action of centering on the marker and showing its info
									// window.
									return false;
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						return false;						
					}
					catch(Exception e){
						e.printStackTrace();
					}
					return false;
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Builds the query for each loader id; lesson queries need nearestClub with a club id, and
        // without one null is returned.
        switch (id) {
            case LESSONS_LOADER_ID:
	        	try{
	        		if (nearestClub != null && nearestClub.getClubId() != null) { 
	        			// Distinct lesson titles of the club for the lessons list dialog
	        			if (lessons_for_dialog != null)
	        				lessons_for_dialog.close();
	        			// The selection closes the WHERE parenthesis and appends GROUP BY (title),
	        			// giving one row per title when the provider wraps the selection as WHERE
	        			// (selection).
	        			lessons_for_dialog = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, 
		                		new String[] { "title" }, "club_id = ?) GROUP BY (title",
		                		new String[] { nearestClub.getClubId() }, "title ASC");

	        			// Today's lessons of the club, with start strictly between the unix
	        			// timestamps of 00:00:01 and 23:59:59, so a lesson starting at exactly one
	        			// of those seconds is left out.
	        			return new CursorLoader(activity, BFHCContentProvider.CONTENT_URI_GROUP_LESSONS,
						new String[] { "title", "start", "description", "_id" },
							"start > ? AND start < ? AND club_id = ?",
								new String[] { Utils.convertCurrentDateToUnixTimestamp("00:00:01"), Utils.convertCurrentDateToUnixTimestamp("23:59:59"),
								nearestClub.getClubId() }, "start ASC, title ASC");
	        		}
	        		else{
	        			return null;
	        		}
	        	}
	        	catch(Exception e){
	        		e.printStackTrace();
	        	}
                return null;
	        // onLoadFinished reads columns by position: 0 name, 1 latitude, 2 longitude and 4
	        // clubid, so this column order must be kept.
	        case CLUBS_LOADER_ID:	
                try{
                    return new CursorLoader(activity, BFHCContentProvider.CONTENT_URI_CLUBS,
                    new String[] { "club_name", "latitude", "longitude", "_id", "clubid" }, null, null, null);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            case DETAILES_LOADER_ID:
	        	try{
	        		if (nearestClub != null && nearestClub.getClubId() != null) { 
	        			// All lessons of the club whose title equals where, the title chosen in
	        			// the list dialog, with no date bound and no sort order.
	        			return new CursorLoader(activity, BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, 
			                new String[] { "title", "start", "description", "_id" },
							"title = ? AND club_id = ?", 
			                new String[] { where, nearestClub.getClubId() }, null);
	        		}
	        		else{
	        			return null;
	        		}
	        	}
	        	catch(Exception e){
	        		e.printStackTrace();
	        	}
                return null;
            case DATE_PICKER_LESSONS_LOADER_ID:
	        	try{
	        		if (nearestClub != null && nearestClub.getClubId() != null) { 
	        			
	        			// Without a picked date, the date string is built from today, since only
	        			// its dd-MM-yyyy part is used.
	        			if(datePickerDate == null){	        				
	        				Calendar c = Calendar.getInstance();
		        			c.set(Calendar.HOUR, 0);
		        			c.set(Calendar.MINUTE, 0);
		        			c.set(Calendar.SECOND, 1);
		        			c.set(Calendar.MILLISECOND, 0);
                            UserLanguage.getInstance().getUserLanguage(activity);
		                	datePickerDate = Utils.convertMillisToDateString(c.getTimeInMillis(), "dd-MM-yyyy");
	        			}
	        			// The club's titles are read again too, as a marker tap may have changed the club
	        			if (lessons_for_dialog != null)
	        				lessons_for_dialog.close();
	        			// Titles are queried again because a marker tap may have changed the club
	        			// since the last query.
	        			lessons_for_dialog = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS,
	        					new String[] { "title" }, "club_id = ?) GROUP BY (title", new String[] { nearestClub.getClubId() }, "title ASC");
                        return new CursorLoader(activity, BFHCContentProvider.CONTENT_URI_GROUP_LESSONS,
                                new String[] { "title", "start", "description", "_id" },
                                "start > ? AND start < ? AND club_id = ?",
                                new String[] { Utils.convertDateToUnixTimestamp("00:00:01", datePickerDate),
                                        Utils.convertDateToUnixTimestamp("23:59:59", datePickerDate),
                                        nearestClub.getClubId() }, "start ASC, title ASC");
	        		}
	        		else{
	        			return null;
	        		}
	        	}
	        	catch(Exception e){
	        		e.printStackTrace();
	        	}
                return null;
            default:
                return null;
	        }
    }	

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		try{
			// Both day loaders share one handler: rebuild the title list, show the rows and close
			// the progress dialog.
			if (loader.getId() == LESSONS_LOADER_ID || loader.getId() == DATE_PICKER_LESSONS_LOADER_ID) {
				// A null cursor leaves the list, the titles and the progress dialog as they were.
				if(cursor != null){
					// lessons_for_dialog is nulled after it is read. A second delivery without a
					// new query therefore keeps clubLessonList as it was.
					if(lessons_for_dialog != null){
						clubLessonList.clear();
					}
					// The query already groups by title; the contains check still keeps each title
					// once in the list.
					if(lessons_for_dialog != null  && lessons_for_dialog.moveToFirst()){
						LOG.x("lessons_for_dialog not null");
						do{
							if(!clubLessonList.contains(lessons_for_dialog.getString(0))){
								clubLessonList.add(lessons_for_dialog.getString(0));
								LOG.x(lessons_for_dialog.getString(0));
							}
						}while(lessons_for_dialog.moveToNext());
						lessons_for_dialog.close();
						lessons_for_dialog = null;
					}
					else{
						LOG.x("lessons_for_dialog IS NULL");
						if(lessons_for_dialog != null){
							lessons_for_dialog.close();
							lessons_for_dialog = null;
						}
					}
                    // Re-enables the button that a marker tap disabled.
                    watchLessonsAtClub.setEnabled(true);
					cursorAdapter.swapCursor(cursor);
					cursorAdapter.notifyDataSetChanged();
					dismissDialog();
				}
			}
			else if(loader.getId() == DETAILES_LOADER_ID){
				// Shows the rows of one title; from is START_LOADING_DETAILES here, so each row
				// binds as date and time.
				cursorAdapter.swapCursor(cursor);
				cursorAdapter.notifyDataSetChanged();
				dismissDialog();
			}
			else if (loader.getId() == CLUBS_LOADER_ID) {

				// Set before the restart so the coming lesson rows bind as time of day with title.
				from = START_LOADING_LESSONS;
				// Restarted before clubs are parsed, since the lessons query depends only on
				// nearestClub.
				getLoaderManager().restartLoader(LESSONS_LOADER_ID, null, this);
				
				if(cursor != null){
					clubList = new ArrayList<Club>(cursor.getCount());
					if(cursor.moveToFirst()){
						do{
							// Club is built from name, latitude, longitude and clubid (column 4);
							// column 3, _id, is not passed.
							Club club = new Club(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(4));
							clubList.add(club);
						}while(cursor.moveToNext());
						cursor.close();
						dismissDialog();
						// Set map
                        if(mapFragment !=null){
                            // The map is set up now if the custom fragment is loaded, otherwise
                            // when it reports loading. Both paths enable the my-location layer,
                            // hide the zoom controls, attach the marker listener and place the
                            // markers and camera.
                            if(mapFragment.isLoaded()){
                                if(map==null){
                                    map = mapFragment.getMap();
                                    if(map!=null){
                                        map.setMyLocationEnabled(true);
                                        map.getUiSettings().setZoomControlsEnabled(false);
                                        mapSetOnMarkerClickListener();
                                        updateCameraBounds();
                                    }
                                }else{
                                    map.setMyLocationEnabled(true);
                                    map.getUiSettings().setZoomControlsEnabled(false);
                                    mapSetOnMarkerClickListener();
                                    updateCameraBounds();
                                }
                            }else{
                                mapFragment.setFragmentLoadedListener(new CustomMapFragment.OnFragmentLoadedListener() {
                                    @Override
                                    public void onFragmentLoadedListener() {
                                        if(map==null){
                                            map = mapFragment.getMap();
                                            if(map!=null){
                                                map.setMyLocationEnabled(true);
                                                map.getUiSettings().setZoomControlsEnabled(false);
                                                mapSetOnMarkerClickListener();
                                                updateCameraBounds();
                                            }
                                        }else{
                                            map.setMyLocationEnabled(true);
                                            map.getUiSettings().setZoomControlsEnabled(false);
                                            mapSetOnMarkerClickListener();
                                            updateCameraBounds();
                                        }
                                    }
                                });
                            }
                        }
					}
				}
				// Dismissed for every clubs result, including a null or empty cursor.
				dismissDialog();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	

	/**
	 * Shows a progress dialog - called whenever a screen loads and the app has to wait for server response
	 */
	private void showDialog() {
		try{
			// Each call creates a new dialog and replaces the reference, so dismissDialog only
			// reaches the latest one.
			progressDialog = new Dialog(activity, R.style.Dialog_No_Border);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(R.layout.dialog_please_wait);
			progressDialog.show();
			// Fallback dismissal after 10,000 ms, so the screen does not stay locked if no load
			// result arrives.
			handler.postDelayed(forceDismissDialog, 10000);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Hides the progress dialog - called whenever server response comes (both positive and negative)
     * + after a specific amount of time passed the dialog is canceled to avoid permanent freezing of the UI
     */
    private void dismissDialog(){
    	// The reference is cleared after dismissing, so later calls, including the delayed
    	// fallback, do nothing.
    	try{
    		if (progressDialog != null && progressDialog.isShowing()) {
    			progressDialog.dismiss();
    			progressDialog = null;
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
	 * Loads group lessons of the chosen club, using cached requests when they are less than an hour old
	 */
	private void loadGroupLessonFromCurrentClub(final Club chosenClub, final String currentLanguage, final Date begin, final int future_days) {
		// Checks a per-club, per-day cache record: no record means record and fetch; a record
		// older than an hour clears all cached records and all stored lessons, then records and
		// fetches again; a fresh record means no fetch. Either way onPostExecute restarts the
		// date-picker loader to read the stored rows.
		Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>() {

			@Override
			public void showDialog() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (activity != null) {
						CachedGroupLessonsDatasource datasource = new CachedGroupLessonsDatasource(activity);
						datasource.openDB();
						datasource.open();
						
						// The cache key is the day start in seconds: begin is truncated to
						// 00:00:00.001 and divided by 1000, so the extra millisecond drops out, as
						// 1,000,000,001 ms becomes 1,000,000 s.
						Calendar c = Calendar.getInstance();
						c.setTime(begin);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 1);
						long from = c.getTimeInMillis()/1000;

						// Check if the request was made this day before
						CachedGroupLesson oldcached = datasource.getSavedCachedRequest(chosenClub.getClubId(), from);
						
						
						if(oldcached == null){
							// Request was not made this day before -> this is a new request
							Log.e("Request nieuw voor deze dag", "Request nieuw voor deze dag");
                            CachedGroupLesson request = new CachedGroupLesson();
                            request.setClub_id(chosenClub.getClubId());
                            request.setStarttime(from);
                            request.setRetrieved_at(System.currentTimeMillis());
                            // The record is saved before the fetch, so a second request for the
                            // same day within the hour uses the stored rows.
                            CachedGroupLesson cached = datasource.createCachedRequest(request);
                            if(cached != null){
                                Log.e("Newly saved", "ClubID " + cached.getClub_id() + "  Starttime = " + from);
                            }
                            else{
                                Log.e("Cached is leeg", "Cached is leeg!");
                            }
                            String phpSessionID = activity.getSharedPreferencesManager().readLoginData().getSessionID();
                            activity.getNetworkManager().getGroupLessonsFromClub(activity, phpSessionID, chosenClub.getClubId(), currentLanguage, begin, future_days);
                            // Polls every 500 ms until NetworkManager.hasFinished() returns true,
                            // keeping this background thread busy; an interrupt only ends the
                            // current sleep.
                            while(!NetworkManager.hasFinished())
                            {
                                try {
                                    Log.e("Sleeping", "sleeping");
                                    Thread.sleep(500);
                                } catch (InterruptedException e){

                                }
                            }
							return null;
						} 
						else{
							// Request was made this day before -> Check if the stored data is still relevant.
							// Data is relevant if the stored timestamp is less then an hour ago
							long difference = System.currentTimeMillis() - oldcached.getRetrieved_at() ;
							// The cached request is refetched only when it was retrieved more than
							// that long ago.
							if (difference > DateUtils.HOUR_IN_MILLIS) {
								Log.e("Zou nu", "Opnieuw moeten cachen : difference is " + difference + " oldcached = " + oldcached.getRetrieved_at());
								// Delete all cached requests, because this request is outdated
								datasource.deleteAll();
								
								// delete all group lessons from the db
		                    	GroupLessonsDataSource groupdatasource = new GroupLessonsDataSource(activity);
		                    	groupdatasource.open();
		                    	groupdatasource.clearTableBeforeInsert("group_lessons");


		                    	CachedGroupLesson request = new CachedGroupLesson();
		                    	request.setClub_id(chosenClub.getClubId());
		                    	request.setStarttime(from);
		                    	request.setRetrieved_at(System.currentTimeMillis());
		                    	// A second datasource is opened and cleared again before the new
		                    	// record is saved, leaving this record as the only one.
		                    	CachedGroupLessonsDatasource newdatasource = new CachedGroupLessonsDatasource(activity);
		                    	newdatasource.openDB();
		                    	newdatasource.deleteAll();
		                    	CachedGroupLesson cached = newdatasource.createCachedRequest(request);
		                    	if(cached != null){
		                    		Log.e("Newly saved" ,  "ClubID " + cached.getClub_id() + "  Starttime = " + from + " requested at: " + cached.getRetrieved_at()); 

		                    	}
		                    	else{
		                    		Log.e("Cached is leeg", "Cached is leeg!");

		                    	}

                                String phpSessionID = activity.getSharedPreferencesManager().readLoginData().getSessionID();
                                activity.getNetworkManager().getGroupLessonsFromClub(activity, phpSessionID, chosenClub.getClubId(), currentLanguage, begin, future_days);
                                while(!NetworkManager.hasFinished())
                                {
                                    try {
                                        Log.e("Sleeping", "sleeping");
                                        Thread.sleep(500);
                                    } catch (InterruptedException e){

                                    }
                                }
								return null;
							}
							else{
								// Request was made less then an hour ago -> use db entries
								Log.e("Request bestond", "Request bestond al voor deze dag. From :  " + oldcached.getStarttime() + " Retrieved at " + oldcached.getRetrieved_at());
								// Fresh data path: no network call, and onPostExecute still makes
								// the loader read the existing rows.
								return null;
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.e("Load From Club", "Load From Club On Post Execute!");
				// Closes the progress dialog, then waits 100 ms before restarting the date-picker
				// loader.
				dismissDialog();
				Handler hand = new Handler(); 
				hand.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Set before the message so rows from the date-picker loader bind as time
						// of day with title.
						from = START_LOADING_DATE_PICKER_LESSONS;
						if (activity != null) {
							handler.sendEmptyMessage(START_LOADING_DATE_PICKER_LESSONS);
                            Log.e("Load From Club", "Empty message sent");
						}

					}
				}, 100);				
				
			}

			@Override
			protected void onCancelled() {
			}

		};
		asynk.setCancelable(false);
		asynk.execute();

	}
    
    /**
	 * Loads group lesson details
	 * @param chosenClub 
	 * @param currentLanguage 
	 */
	private void loadDetails(Club chosenClub, String currentLanguage) {
		// Runs on a new thread only to send the message; the handler restarts the details loader
		// on the main thread.
		new Thread(new Runnable() { // this one is only started when a user picked a lesson from the list dialog,
									// there for there is no need to show a dialog
			@Override
			public void run() {
				try{
					// Set before the restart so the details rows bind as date and time.
					from = START_LOADING_DETAILES;
					if (activity != null) {
						handler.sendEmptyMessage(START_LOADING_DETAILES);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Loads the group lessons of the picked date
	 * @param chosenClub 
	 * @param currentLanguage 
	 */
	private void loadLessonsDatePicker(Club chosenClub, String currentLanguage) {
		// Reloads the picked day from local rows only; the handler restarts the date-picker loader
		// on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					from = START_LOADING_DATE_PICKER_LESSONS;
					if (activity != null) {
						handler.sendEmptyMessage(START_LOADING_DATE_PICKER_LESSONS);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
    
	/**
	 * Binds lesson rows in one of two layouts chosen by the field from, not by the cursor.
	 */
	private class GroupLessonsAdapter extends CursorAdapter {
		public GroupLessonsAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
        	return LayoutInflater.from(activity).inflate(R.layout.grouplesson_frame, null, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			try{
				TextView exerciseTime = (TextView) view.findViewById(R.id.exercise_time);
				TextView exerciseTitle = (TextView) view.findViewById(R.id.exercise_title);
				// Lesson mode: the title view gets the title and the time view gets the start as
				// HH:mm; start is in seconds, so 1,000,000 becomes 1,000,000,000 ms before
				// formatting.
				if(START_LOADING_LESSONS == from || START_LOADING_DATE_PICKER_LESSONS == from){
					// Set lesson title
	                exerciseTitle.setText(cursor.getString(0));

					// Set exercise time
	                String date = Utils.convertMillisToDateString(Long.parseLong(cursor.getString(1)) * 1000, "HH:mm");
	                exerciseTime.setText(date);
				}
				else if(START_LOADING_DETAILES == from){
					String date = Utils.convertMillisToDateString(Long.parseLong(cursor.getString(1)) * 1000, "dd-MM-yy");
	                exerciseTime.setText(date);
	                date = Utils.convertMillisToDateString(Long.parseLong(cursor.getString(1)) * 1000, "HH:mm");
	                exerciseTitle.setText(date);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Posted by showDialog; does no harm when the dialog is already gone, since dismissDialog
	 * checks first.
	 */
	private Runnable forceDismissDialog = new Runnable() {

		@Override
		public void run() {
			dismissDialog();
		}
	};
	
	/**
	 * Adds a marker for each club whose coordinates parse and fits the camera to a bounds built
	 * from the current club's point only; the loop adds markers, not bound points.
	 */
	private void updateCameraBounds(){
		try{
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			try{
				// If nearestClub is null or its coordinates do not parse, the builder stays empty,
				// build() throws IllegalStateException and the camera is not moved.
				builder.include(new LatLng(Double.parseDouble(nearestClub.getLatitude()), Double.parseDouble(nearestClub.getLongitude())));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			for (Club currentClub : clubList) {
				try{
					LatLng latLng = new LatLng(Double.parseDouble(currentClub.getLatitude()),
						Double.parseDouble(currentClub.getLongitude()));

					if(map!=null){
						map.addMarker(new MarkerOptions().position(latLng).title(currentClub.getName()));
					}
								
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
            if(mapFragment!=null && mapFragment.getView()!=null){
                if(mapFragment.getView().getViewTreeObserver()!=null){
                    // Waits for a layout pass because newLatLngBounds needs the map view to have a
                    // size; the listener removes itself so the camera moves once.
                    mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                        @SuppressLint("NewApi")
                        @Override
                        public void onGlobalLayout() {

                            try{
                                // removeOnGlobalLayoutListener only exists from Jelly Bean on;
                                // older versions use the older method name.
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                                    mapFragment.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                else{
                                    mapFragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                if(map != null){
                                    // Fits the bounds with 2 px padding, then animates to zoom
                                    // level 10 over 2000 ms.
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 2);
                                    map.moveCamera(cameraUpdate);
                                    map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
                                }
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        }
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Returns a Club corresponding to the given club Id
	 * @param id, the club Id
	 * @return Club with the given id, null otherwise
	 */
	private Club findClubById(int id){
		Club club = null;
		if(id > 0){
			// First check club_id, then clubid
			Cursor c = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS, null, "club_id = ?", 
					new String[]{String.valueOf(id)}, null);
			
			if(c != null && c.moveToFirst()){
                LOG.x("int first club id");
				club = Club.createFromCursor(c);
			}
			else {
				Cursor c1 = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS, null, "clubid = ?", 
						new String[]{String.valueOf(id)}, null);
								
				if(c1 != null && c1.moveToFirst()){
                    LOG.x("int second club id");
					club = Club.createFromCursor(c1);
				}
				if(c1 != null){
					c1.close();
				}
			}
			if(c != null){
				c.close();
			}
		}
		return club;
	}
	
	/**
	 * Same two-column lookup for a text id; only null is skipped, and any other string, empty
	 * included, is queried.
	 */
	private Club findClubById(String id){
		Club club = null;
		if(id != null){
			// First check club_id, then clubid
			Cursor c = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS, null, "club_id = ?", 
					new String[]{id}, null);
			
			if(c != null && c.moveToFirst()){
                LOG.x("string first club id");
				club = Club.createFromCursor(c);
			}
			else {
				Cursor c1 = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS, null, "clubid = ?", 
						new String[]{id}, null);
								
				if(c1 != null && c1.moveToFirst()){
                    LOG.x("string second club id");
					club = Club.createFromCursor(c1);
				}
				if(c1 != null){
					c1.close();
				}
			}
			if(c != null){
				c.close();
			}
		}
		return club;
	}
	
	/**
	 * An inner, non-static fragment that reads and writes the outer fragment's fields, so the
	 * ValidFragment lint check is suppressed.
	 */
	@SuppressLint("ValidFragment")
	private class DatePickerDialogFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {
		int year, month, day;
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			// Use the remembered date, or else the current date, as the default date in the picker
			final Calendar c = Calendar.getInstance();
			if(null != rd){
				year = rd.year;
				month = rd.month;
				day = rd.day;
			}
			else{
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			
			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity, this, year, month, day);
			// Using the dialog as its own positive listener makes OK report the picked date to
			// onDateSet.
			datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.button_ok_text), datePickerDialog);
			// Cancel resets the fragment's year, month and day to today; rd and the shown date are
			// left as they were.
			datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.button_cancel_text),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					year = c.get(Calendar.YEAR);
					month = c.get(Calendar.MONTH);
					day = c.get(Calendar.DAY_OF_MONTH);
				}
			});
			return datePickerDialog;
	    }
		
		@Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
			// Acts only while the picker view is on screen.
			if (view.isShown()) {
				try{
					rd = new RememberDate(day, month, year);
					// Label built as localized weekday, day number and month name; month is
					// zero-based, as DatePicker gives it.
					String date = new StringBuilder()
		            .append(Utils.getLocalizedDayOfWeek(activity, year, month, day)).append(" ")
		            .append(String.valueOf(day)).append(" ")
		            .append(Utils.getMonthByNumber(activity, month))
		            .toString();
					currentDate.setText(date);
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, day);
					// Only day, month and year of c survive the dd-MM-yyyy formatting, so the time
					// fields do not change the result.
					c.set(Calendar.HOUR, 0);
					c.set(Calendar.MINUTE, 0);
					c.set(Calendar.SECOND, 1);
					c.set(Calendar.MILLISECOND, 0);
					// Set global datePickerDate variable and load new lessons for current date
                    String currentLanguage = UserLanguage.getInstance().getUserLanguage(activity);
                	datePickerDate = Utils.convertMillisToDateString(c.getTimeInMillis(), "dd-MM-yyyy");
					LOG.x("date from : " + Utils.convertDateToUnixTimestamp("00:00:01", datePickerDate));
					LOG.x("date to : " + Utils.convertDateToUnixTimestamp("23:59:59", datePickerDate));
					// Synchronous local check: if any lesson of this club falls in the picked
					// day's window, the loader reloads from local rows; otherwise that single day
					// is fetched from the server with future_days 1.
					Cursor curs = activity.getContentResolver().query(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, 
			                new String[] { "title", "start", "description", "_id" }, 
                            "start > ? AND start < ? AND club_id = ?",
			                new String[] { Utils.convertDateToUnixTimestamp("00:00:01", datePickerDate), 
					                Utils.convertDateToUnixTimestamp("23:59:59", datePickerDate), nearestClub.getClubId() },
                                "start ASC, title ASC");

		        	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		        	Date begin = sdf.parse(datePickerDate);
					if(null != curs){
						LOG.x("null != curs");
						if(curs.getCount() > 0){
							LOG.x("lessons found -- loading from local");
							loadLessonsDatePicker(nearestClub, currentLanguage);
						}
						else{
							LOG.x("lessons NOT found -- loading from server");
							showDialog();
							loadGroupLessonFromCurrentClub(nearestClub, currentLanguage, begin, 1);
						}
						curs.close();
					}
					else{
						LOG.x("lessons NOT found -- loading from server");
						showDialog();
						loadGroupLessonFromCurrentClub(nearestClub, currentLanguage, begin, 1);
					}
	
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
	    }
	}
	
	/**
	 * Receives the title chosen in the list dialog; null means no choice, and nothing changes.
	 */
	private GroupLessonsListDialog.DialogDismissed dialogDismissed = new GroupLessonsListDialog.DialogDismissed(){

		@Override
		public void onDialogDismissed(String inputText) {
			if(inputText != null){
				try{
                    where = inputText;
                    currentDate.setText(inputText);
                    String currentLanguage = UserLanguage.getInstance().getUserLanguage(activity);
                    loadDetails(nearestClub, currentLanguage);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
        
    };
    
	/**
	 * Lesson title used as the first selection argument of the details loader.
	 */
	private String where;
    
    /**
     * Holds the last picked date so the picker reopens on it.
     */
    private class RememberDate{
    	public int day, month, year;
    	
    	public RememberDate(int d, int m, int y){
    		this.day = d;
    		this.month = m;
    		this.year = y;
    	}
    }

}
