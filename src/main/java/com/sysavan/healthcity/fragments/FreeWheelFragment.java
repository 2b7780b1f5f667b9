/*
 * Lets the user choose an exercise, either by searching titles in a list or by scanning a code
 * with the embedded CaptureActivity fragment, and then opens TrainingActivity with a one-exercise
 * Workout. Both paths store their query result in the shared cursor field, and goToTraining reads
 * the selected row from it. goToTraining downloads any missing exercise images in the background
 * behind a spinner, starts the training screen and finishes the host activity. The scanner is
 * added in onViewCreated and stopped through forceOnPause when the fragment is hidden or its view
 * is destroyed.
 */
package com.sysavan.healthcity.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.TrainingActivity;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.utils.BitmapUtils;
import com.seldator.productivity.LOG;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FreeWheelFragment extends Fragment {
	
	public static final String FROM_FREEWHEEL = "from_freewheel";
	
	/**
	 * This flag starts true and becomes false once the view exists; forceOnPause deinits the
	 * scanner only when it is false.
	 */
	private boolean inBackground = true;
	private Fragment fragment;
	private FragmentManager fragMan;
	private InputMethodManager imm;
	private Cursor cursor;
	
	private ListView listview;
	private EditText search_bar;
	private Button search_btn;
	private SimpleCursorAdapter adapter;
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		
		LOG.x(menuVisible);
		
		// Hiding this fragment, for example when the user moves to another page, stops the scanner
		// through forceOnPause.
		if (!menuVisible) {
			forceOnPause();
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.fragment_freewheel, container, false);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// setRescan(true) lets the scanner report codes; the scan callback turns it off after a
		// matching link so only one exercise is opened.
		CaptureActivity.setRescan(true);
		inBackground = false;
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		listview = (ListView) view.findViewById(R.id.freewheel_listview);
		search_bar = (EditText) view.findViewById(R.id.freewheel_search_bar);
		search_btn = (Button) view.findViewById(R.id.freewheel_search_btn);
		
		// The scanner fragment is added only on a fresh creation; after a restore, the fragment
		// manager has already re-added it under CaptureActivity.TAG.
		if (savedInstanceState == null) {
			fragment = new CaptureActivity();
			
			fragMan = getActivity().getSupportFragmentManager();
			
			fragMan.beginTransaction()
					.add(R.id.freewheel_scanner_container, fragment, CaptureActivity.TAG)
					.commit();
		}
		
		// A cache colour hint of 0 makes the scrolling background transparent.
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				goToTraining(position);
			}
		});
		
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					imm.hideSoftInputFromWindow(search_bar.getWindowToken(),0);
					
					// The search text is wrapped in % on both sides, so "row" matches any title
					// containing "row". The text is a bound argument, so any % or _ the user types
					// acts as a wildcard.
					String select = "(title LIKE ?)";
					String[] selectArgs = new String[] { "%" + search_bar.getText().toString() + "%" };
						
					// This replaces the field that goToTraining reads. Item positions refer to the
					// latest query; the one before is closed once the list shows the new one.
					Cursor previous = cursor;
					cursor = getActivity().getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
							new String[] { "_id", "title", "focus", "type", "image1", "image2", "exerciseid", "powercalc", "move" },
							select, selectArgs, "title ASC");
					
					// If the query returns null, the old cursor and adapter stay in place, so
					// positions still match the list on screen.
					if (cursor != null) {
						adapter = new SimpleCursorAdapter(getActivity(), R.layout.row_default, cursor, new String [] {"title"}, new int[] {R.id.default_listview_row}, 0);
						listview.setAdapter(adapter);
						if (previous != null)
							previous.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
		CaptureActivity.setOnScanCompletedListener(new CaptureActivity.ScanCompleted() {
			@Override
			public void scanCompleted(String link) {
				try {
					// Only links containing "healthcity" are handled; any other scan is ignored
					// and rescanning stays on.
					if (link != null && link.contains("healthcity")) {
						CaptureActivity.setRescan(false);
						
						// the exercise code is the last path segment
						String [] arr = link.split("/");
						
						try {
							int id = Integer.parseInt(arr[arr.length - 1]);
							
							extractExerciseFromDB(id);
							
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
						}
					}
				} catch (Exception e ) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void goToTraining(int position) {
		// moveToFirst is false for an empty cursor, so a search with no match or an unknown code
		// shows the toast.
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			// move is relative to the first row, so for a position of 3, moveToFirst followed by
			// move(3) lands on row index 3, the row that was tapped.
			cursor.move(position);
			
			final Exercise e = new Exercise();

			int col = cursor
					.getColumnIndex("title");
			// getColumnIndex returns -1 for a column that is not in the projection; each guarded
			// setter is then skipped and that field keeps its default.
			if (col >= 0)
				e.setTitle(cursor.getString(col));
			col = cursor.getColumnIndex("focus");
			if (col >= 0)
				e.setFocus(cursor.getString(col));
			col = cursor.getColumnIndex("type");
			if (col >= 0)
				e.setType(cursor.getString(col));
			col = cursor.getColumnIndex("image1");
			if (col >= 0)
				e.setImage1(cursor.getString(col));
			col = cursor.getColumnIndex("image2");
			if (col >= 0)
				e.setImage2(cursor.getString(col));
			col = cursor.getColumnIndex("exerciseid");
			if (col >= 0)
				e.setExerciseID(cursor.getString(col));

			col = cursor.getColumnIndex("powercalc");

			e.setPowercalc(cursor.getString(col));

			col = cursor.getColumnIndex("move");
			if (col >= 0)
				e.setMove(cursor.getString(col));

			// The image check runs off the main thread, behind a spinner that cannot be cancelled,
			// because verifyRequiredImages may download over the network.
			Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					verifyRequiredImages(e);
					return null;
				}
				
				@Override
				public void showDialog() {
					setDialog(new ProgressDialog(getActivity(), R.style.Dialog_No_Border), "", "", SPINNER);
				}
				
				@Override
				protected void onPostExecute(Void result) {
					try {
						dismissDialog();
						
						List<Exercise> le = new ArrayList<Exercise>();
						le.add(e);
						
						Workout w = new Workout(le);

						Intent i = new Intent(getActivity(),
								TrainingActivity.class);
						// These extras tell TrainingActivity which fragment to load and that the
						// workout is a single special exercise that came from this screen.
						i.putExtra("load_fragment", "fragment_freewheel");
						i.putExtra(FROM_FREEWHEEL, true);
						i.putExtra("special_exercise", true);
						i.putExtra("workout", w);

						startActivity(i);
						// clean detaches the adapter and empties the search bar before the host
						// activity finishes.
						clean();
						getActivity().finish();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				protected void onCancelled() {}
			};
			
			asynk.setCancelable(false);
			asynk.execute();
			
		} else {
			Toast.makeText(getActivity(), "Exercise not found", Toast.LENGTH_LONG).show();
		}
	}
	
	private void extractExerciseFromDB(int id) {
		try {
			cursor = getActivity().getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
					new String[] { "_id", "title", "focus", "type", "image1", "image2", "exerciseid", "powercalc", "move" },
					"code = ?", new String[] { String.valueOf(id)}, null);
			// Position 0 opens the first row that matches the scanned code.
			goToTraining(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The scanner is stopped before the list is detached and the cursor is closed, so nothing
		// reads the cursor after it is closed.
		forceOnPause();
		clean();
		if (cursor != null)
			cursor.close();
	}

	private void forceOnPause() {
		try {
			if (getActivity() != null) {
				fragMan = getActivity().getSupportFragmentManager();
				CaptureActivity f = (CaptureActivity) fragMan.findFragmentByTag(CaptureActivity.TAG);
				
				// The scanner is deinited only if it is found by its tag and the view has been
				// created.
				if (f != null && !inBackground) {
					f.deinit();
					LOG.x("f.onPause();");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clean() {
		try {
			if (listview != null)
				listview.setAdapter(null);

			if (search_bar != null)
				search_bar.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void verifyRequiredImages(Exercise ex) {
		try {
			// Each image is cached in the app's files directory as its name plus ".jpeg". A
			// missing file is fetched from NetworkManager, written to that directory, and the
			// stream is closed. Exceptions are caught, so TrainingActivity still starts if a
			// download fails.
			File f = new File(getActivity().getFilesDir(), ex.getImage1() + ".jpeg");
			if (!f.exists()) {
				LOG.x("grabbing-from-FW: " + f.getName());
				InputStream is1 = NetworkManager.getImageStreamByName(ex.getImage1());
				BitmapUtils.writeBitmapStreamToFile(getActivity(), is1, ex.getImage1() + ".jpeg");
				if (is1 != null) {
					try {
						is1.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				LOG.x("exists-from-FW: " + f.getName());
			}

			f = new File(getActivity().getFilesDir(), ex.getImage2() + ".jpeg");
			if (!f.exists()) {
				LOG.x("grabbing-from-FW: " + f.getName());
				InputStream is2 = NetworkManager.getImageStreamByName(ex.getImage2());
				BitmapUtils.writeBitmapStreamToFile(getActivity(), is2, ex.getImage2() + ".jpeg");
				if (is2 != null) {
					try {
						is2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				LOG.x("exists-form-FW: " + f.getName());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
