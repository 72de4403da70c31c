/*
 * Shows a fixed screen; the fragment only inflates the fragment_sync_study layout and loads no
 * data.
 */
package com.pelvira.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvira.R;

public class FragmentSyncroStudy extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sync_study, container, false);
    }
}
