/*
 * Displays a static screen: the fragment only inflates its layout and attaches no data or
 * listeners to it.
 */
package com.pelvira.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvira.R;

public class FragmentEBook extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_ebook, container, false);
    }
}
