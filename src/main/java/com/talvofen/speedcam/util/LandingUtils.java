/*
 * Fills the activity's details panel for a tapped map marker with its coordinates, a close button,
 * a navigate button and, when Google Maps is installed, a spinner of nearby geocoded addresses.
 * Choosing an address moves the marker and updates the coordinates shown. Geocoding runs in an
 * AsyncTask, and its result is applied on the main thread only if the activity is not finishing.
 */
package com.talvofen.speedcam.util;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.talvofen.speedcam.LandingActivity;
import com.talvofen.speedcam.R;
import com.talvofen.speedcam.navigation.NavigationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LandingUtils {

    private static final String TAG = LandingUtils.class.getSimpleName();

    /**
     * Turns each address into one spinner label. A null entry becomes the localized select-address
     * prompt. Other entries join the first address line, the locality and the country name with
     * commas, dropping the line or the locality when absent; getMaxAddressLineIndex is -1 when
     * there are no lines.
     */
    private static List<String> getAddressesAsString(Context context, List<Address> addresses) {
        List<String> result = new ArrayList<>();

        for (Address a : addresses) {
            if (a == null) {
                result.add(context.getResources().getString(R.string.title_select_address));
            } else {
                StringBuffer sb = new StringBuffer();

                sb.append(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) + ", " : "");
                sb.append(a.getLocality() != null ? a.getLocality() + ", " : "");
                sb.append(a.getCountryName());

                result.add(sb.toString());
            }
        }

        return result;
    }

    public static void showNavigateInfoWindow(final LandingActivity activity, final Marker marker) {
        Log.d(TAG, "showNavigateInfoWindow");

        if (activity.isFinishing()) {
            return;
        }

        // Clearing first stops repeated calls from stacking several detail views in the container.
        activity.getPoiDetailsContainer().removeAllViews();

        // Because a parent is passed, inflate attaches the layout to that parent and returns it,
        // so containerDetails and the visibility calls below act on the details container itself.
        final View containerDetails = activity.getLayoutInflater().inflate(R.layout.view_navigation_details, activity.getPoiDetailsContainer());

        final TextView coordinates = containerDetails.findViewById(R.id.navigationText);

        // String.format uses the default locale, so the decimal separator may be a comma.
        coordinates.setText(String.format("%.8f", marker.getPosition().latitude) + "  " + String.format("%.8f", marker.getPosition().longitude));

        final View btnImgClose = containerDetails.findViewById(R.id.btnImgClose);
        btnImgClose.setOnClickListener(v -> activity.hideDetailsWindow());

        final Button btnNavigate = containerDetails.findViewById(R.id.btnNavigate);
        // The destination is read from the marker at click time, so an address picked later in the
        // spinner is the one used.
        btnNavigate.setOnClickListener(v -> NavigationManager.INSTANCE.callNavigationDialog(activity, marker.getPosition().latitude + "," + marker.getPosition().longitude));

        final Spinner spinnerChooseAddress = containerDetails.findViewById(R.id.spinnerChooseAddress);

        // Without Google Maps the navigate button is hidden, the progress bar is shown and no
        // geocoding starts.
        boolean isGoogleMapsInstalled = NavigationManager.INSTANCE.isGoogleMapsInstalled(activity);
        btnNavigate.setVisibility(isGoogleMapsInstalled ? View.VISIBLE : View.GONE );

        View progressBar = containerDetails.findViewById(R.id.progressbar);
        progressBar.setVisibility(isGoogleMapsInstalled ? View.GONE : View.VISIBLE);

        boolean animationApplied = activity.myAnimationManager().applyAnimation(containerDetails,
                LandingActivity.MyAnimationManager.Type.FADE_OUT,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        containerDetails.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }
        );

        // If no animation was applied, the listener never runs, so the panel is made visible here
        // instead.
        if (!animationApplied) {
            containerDetails.setVisibility(View.VISIBLE);
        }

        if (isGoogleMapsInstalled) {
            new AsyncTask<LatLng, Void, List<Address>>() {
                @Override
                protected List<Address> doInBackground(LatLng... p) {
                    Log.d(TAG, "doInBackground");

                    List<Address> result;

                    try {
                        // Asks for at most 3 addresses near the marker. An IOException yields
                        // null, which onPostExecute treats as nothing to show.
                        result = AppUtils.getAddressesUsingGeocoder(activity.getApplicationContext(),
                                p[0].latitude,
                                p[0].longitude,
                                3);
                    } catch (IOException e) {
                        Log.e(TAG, "error using geocoder", e);
                        result = null;
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(List<Address> addresses) {
                    Log.d(TAG, "onPostExecute");

                    // The activity may have finished while geocoding ran, so its views are left
                    // alone in that case.
                    if (addresses == null || activity.isFinishing()) {
                        return;
                    }

                    Log.d(TAG, "onPostExecute case 2");

                    // A null at index 0 becomes the prompt item and keeps spinner positions equal
                    // to list indexes, so position i maps to addresses.get(i).
                    addresses.add(0, null);

                    spinnerChooseAddress.setVisibility(View.VISIBLE);

                    if (spinnerChooseAddress == null) {
                        Log.d(TAG, "onPostExecute case 2.1");
                        return;
                    }

                    List<String> listOfAsString = getAddressesAsString(activity, addresses);

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                            R.layout.support_simple_spinner_dropdown_item,
                            listOfAsString);

                    spinnerChooseAddress.setAdapter(adapter);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Spinner also reports its first selection at position 0; because that entry
                    // is null, the call changes nothing.
                    spinnerChooseAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                            Log.d(TAG, "onItemSelected");

                            Address selectedAddress = addresses.get(position);

                            if (selectedAddress != null) {
                                coordinates.setText(String.format("%.8f", selectedAddress.getLatitude()) + "  " + String.format("%.8f", selectedAddress.getLongitude()));

                                // Move marker to new position on map
                                if (marker != null) {
                                    marker.setPosition(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()));
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }.execute(marker.getPosition());
        }
    }
}
