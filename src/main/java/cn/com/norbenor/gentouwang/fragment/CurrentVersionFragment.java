/*
 * Builds a centred text view in code that shows "V" followed by the version name AppUtil reads for
 * the host activity. newInstance attaches the given arguments, which the view never reads.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.thinkive.framework.util.AppUtil;

/**
 * Shows the installed version of the app.
 */
public class CurrentVersionFragment extends Fragment {

    public static CurrentVersionFragment newInstance(Bundle argument) {
        CurrentVersionFragment fragment = new CurrentVersionFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView versionText = new TextView(getActivity());
        versionText.setGravity(Gravity.CENTER);
        // Adds 40 pixels above and below the text.
        versionText.setPadding(0, 40, 0, 40);
        versionText.setText("V" + AppUtil.getVersionName(getActivity()));
        return versionText;
    }
}
