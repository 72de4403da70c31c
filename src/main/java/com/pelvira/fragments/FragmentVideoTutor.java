/*
 * Shows the static fragment_video_tutor layout and nothing else; it keeps no state and makes no
 * requests.
 */
package com.pelvira.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvira.R;

public class FragmentVideoTutor extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_tutor, container, false);
    }
}
