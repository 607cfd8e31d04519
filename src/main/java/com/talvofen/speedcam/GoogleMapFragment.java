package com.talvofen.speedcam;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that hands the ready GoogleMap to its host. The host is the parent fragment when
 * nested, otherwise the activity.
 */
public class GoogleMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final String TAG = "GoogleMapFragment";

    // Container Activity must implement this interface
    private OnGoogleMapFragmentListener mCallback;

    /*
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface OnGoogleMapFragmentListener {
        void onMapReady(GoogleMap googleMap);
    }

    /** A static factory method to help instantiate the fragment*/
    public static GoogleMapFragment newInstance(){

        Log.d(TAG, "newInstance");

        // create new bundle
        Bundle args = new Bundle();

        GoogleMapFragment fragment = new GoogleMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.d(TAG, "onAttach");

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A parent fragment takes precedence over the activity, so nesting this fragment
            // changes which object must implement the listener.
            if( getParentFragment() == null ){
                mCallback = (OnGoogleMapFragmentListener) getActivity();
            }else{
                mCallback = (OnGoogleMapFragmentListener) getParentFragment();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implement OnGoogleMapFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // This is requested on every view creation. The result arrives in onMapReady below.
        getMapAsync(this);

        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady");
        // When no listener was resolved, the map is only logged and never forwarded.
        if( mCallback != null ) {
            Log.d(TAG, "onMapReady mCallback is OK");
            mCallback.onMapReady(googleMap);
        }else{
            Log.d(TAG, "onMapReady mCallback IS NULL");
        }
    }
}
