/*
 * Fetches the workout of the month in the background once the host activity is created and hands
 * the exercise list to HomeActivity, which switches to the workout screen. The inner task reads
 * the user's language and gets the NetworkManager from the application object, then asks it for
 * the exercises. A null list leads to a short toast instead, whether it comes from the network
 * call or from a missing manager. An analytics session stays open while the fragment is started.
 */
package com.sysavan.healthcity.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.utils.UserLanguage;

import java.util.ArrayList;

public class WorkoutOfTheMonthFragment extends Fragment {

    /**
     * Bundle key under which the fetched exercise list is passed to the next fragment.
     */
    public static final String HAS_WORKOUT_OF_THE_MONTH = "has_workout_of_the_month";

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each session spans the time the fragment is
        // started.
        FlurryAgent.onStartSession(this.getActivity(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this.getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new task starts each time onActivityCreated fires, so a recreated activity triggers a
        // fresh fetch.
        GetWorkoutOfTheMonth gwoth = new GetWorkoutOfTheMonth();
        gwoth.setCancelable(false);
        gwoth.execute();


    }

    private class GetWorkoutOfTheMonth extends Asynk<Void, Void, ArrayList<Exercise>>{

        @Override
        protected ArrayList<Exercise> doInBackground(Void... params) {
            String userLanguage = UserLanguage.getInstance().getUserLanguage(getActivity());
            // Null when the activity is detached or its application cannot be reached as a
            // HealthCityApplication, in which case the task returns null.
            NetworkManager networkManager = getNetworkManager();
            if (networkManager != null) {
                return networkManager.getWorkOutOfTheMonth(getActivity(), userLanguage);
            }
            return null;
        }

        @Override
        public void showDialog() {
            setDialog(new ProgressDialog(getActivity()),"","",SPINNER);
        }

        @Override
        protected void onPostExecute(ArrayList<Exercise> exes) {
            dismissDialog();
            if (exes == null){
                // Nothing is shown once the user has left the screen.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Sorry, no workout", Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(HAS_WORKOUT_OF_THE_MONTH, exes);
                bundle.putString("load_fragment", "fragment_workout_of_the_month");
                // The cast comes before the null check, which works because casting null yields
                // null; a non-null host that is not a HomeActivity would throw ClassCastException
                // here.
                HomeActivity a = (HomeActivity) getActivity();
                if (a != null) {
                    a.switchFragment("fragment_workout", bundle);
                }

            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also clears the progress dialog, as onPostExecute does.
            dismissDialog();
        }
    }

    /**
     * Any failure is printed and reported as null rather than thrown, including a null activity
     * after detachment.
     */
    private NetworkManager getNetworkManager() {
        NetworkManager networkManager = null;
        try{
            networkManager = ((HealthCityApplication) getActivity().getApplication()).getNetworkManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkManager;
    }

}
