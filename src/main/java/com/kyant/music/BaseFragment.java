/*
 * Fragment base whose attach step casts the activity's fragment controller and reads its this$0
 * field; any other controller type throws ClassCastException.
 */
package com.kyant.music;

import androidx.appcompat.widget.Toolbar$1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment {
    @Override
    public final void onAttach(FragmentActivity activity) {
        super.onAttach(activity);
        var host = ((Toolbar$1) requireActivity().mFragments).this$0;
    }
}
