package com.talvofen.speedcam.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvofen.speedcam.PoiEditorActivity;
import com.talvofen.speedcam.WaitingPoiActivity;
import com.talvofen.speedcam.adapter.WaitingPoiAdapter;
import com.talvofen.speedcam.databinding.FragmentWaitingPoiBinding;
import com.talvofen.speedcam.entity.PendingPoi;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.provider.QueryHelper;
import com.talvofen.speedcam.provider.RadarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The POIs the user saved to send later (waiting_poi), newest first. A tap selects a row; its
 * edit icon opens the editor to send it, its delete icon drops it.
 */
public class WaitingPoiFragment extends Fragment implements WaitingPoiAdapter.ActionListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_WAITING_POI_ID = 1;

    private FragmentWaitingPoiBinding mBinding;
    private WaitingPoiAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentWaitingPoiBinding.inflate(inflater, container, false);
        mAdapter = new WaitingPoiAdapter(requireContext(), this);
        RecyclerView list = mBinding.recyclerView;
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(mAdapter);
        final GestureDetector tapDetector = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View row = rv.findChildViewUnder(e.getX(), e.getY());
                if (row != null && tapDetector.onTouchEvent(e)) {
                    mAdapter.toggleSelection(rv.getChildAdapterPosition(row));
                }
                return false;
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // waiting_poi notifies its observers only on delete, so a POI saved meanwhile is read here
        LoaderManager.getInstance(this).restartLoader(LOADER_WAITING_POI_ID, null, this);
    }

    @Override
    public void doDelete(int pos) {
        if (pos < 0 || pos >= mAdapter.getItemCount()) {
            return;
        }
        DatabaseHelper.deleteWaitingPoi(requireContext(), mAdapter.getItem(pos).id);
        mAdapter.toggleSelection(-1);
    }

    @Override
    public void doEdit(int pos) {
        PendingPoi pendingPoi = mAdapter.getItem(pos);
        startActivity(PoiEditorActivity.makeIntentAddNew(requireContext(), pendingPoi, PoiEditorActivity.Mode.PENDING_ADDING));
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(requireContext(), RadarContract.WaitingPoi.CONTENT_URI, null, null, null,
                RadarContract.Columns.COLUMN_CREATING_TS + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        List<PendingPoi> pois = new ArrayList<>();
        if (data != null) {
            for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
                pois.add(QueryHelper.cursorToWaitPoi(data));
            }
        }
        mAdapter.load(pois);
        mBinding.noPois.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
        if (getActivity() instanceof WaitingPoiActivity) {
            ((WaitingPoiActivity) getActivity()).setSubtitle(pois.size());
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mAdapter.load(new ArrayList<>());
    }
}
