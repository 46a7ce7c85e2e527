/*
 * Inflates the cut options panel and routes taps on its bottom navigation to the listener supplied
 * by the host Activity_Cut.
 */
package com.solrodor.libs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.Activity_Cut;
import com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CutOptionFragment extends Fragment
{
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_cut, container, false);
        // The cast throws ClassCastException if the host is another activity; getActivity is null
        // when the fragment is detached, and then no listener is set.
        Activity_Cut activity = (Activity_Cut) getActivity();
        if(activity != null)
        {
            BottomNavigationView nv = view.findViewById(R.id.cutOptionFragment);
            nv.setOnNavigationItemSelectedListener(activity.getNavigationListener());
        }

        return view;
    }
}
