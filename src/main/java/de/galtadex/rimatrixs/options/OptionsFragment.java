package de.galtadex.rimatrixs.options;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.provider.RiMatrixS;
import de.galtadex.rimatrixs.views.OptionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the options available for one building and keeps the checked ones in SessionData when the
 * view is torn down.
 */
public class OptionsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Name of the key which stores the building id in the arguments bundle.
     */
    public static final String BUILDING_ID = "building_id";

    private LinearLayout optionsContainer;

    private static final String[] PROJECTION = {
            RiMatrixS.OptionEntry.TABLE_NAME + "." + RiMatrixS.OptionEntry.COLUMN_NAME_NAME
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.l4_title);
        ImageView levelImage = (ImageView) getActivity().findViewById(R.id.level);
        levelImage.setImageLevel(3);

        optionsContainer = (LinearLayout) view.findViewById(R.id.listViewOptions);

        getLoaderManager().initLoader(0, getArguments(), this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Checked state is matched later by the description text, so the translated description,
        // not the P number, is what gets stored.
        List<String> options = new ArrayList<>();
        for(int i = 0; i < optionsContainer.getChildCount(); i++) {
            View view = optionsContainer.getChildAt(i);
            if(view instanceof OptionView) {
                OptionView optionView = (OptionView) view;
                if(optionView.isChecked()) {
                    options.add(optionView.getDescription());
                }
            }
        }
        // Replaces any earlier selection, so unchecking every option stores an empty list rather
        // than keeping the old one.
        SessionData.getInstance().options = options;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Without arguments no loader is created and onLoadFinished is never called, leaving the
        // container empty.
        Loader<Cursor> loader = null;
        if(bundle != null) {
            long buidlingId = bundle.getLong(OptionsFragment.BUILDING_ID);
            // The building id becomes the last path segment, for example building 7 gives the
            // options URI ending in "/options/7".
            Uri uri = Uri.withAppendedPath(RiMatrixS.OptionEntry.CONTENT_URI, Long.toString(buidlingId));
            loader = new CursorLoader(getActivity(), uri, PROJECTION, null, null, RiMatrixS.OptionEntry.DEFAULT_SORT_ORDER);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A reloaded cursor may already be positioned past its start, so it is rewound before
        // iterating.
        cursor.moveToPosition(-1);

        // clear after asynchronous loading
        optionsContainer.removeAllViews();

        // enumerate the labels in the order received from the database (sorted by sorting order)
        int i = 0;

        while(cursor.moveToNext()) {
            // get the option id without its prefix
            String option = cursor.getString(0).split("_")[1];

            OptionView optionView = (OptionView) getLayoutInflater(null).inflate(R.layout.view_option_view, optionsContainer, false);
            // Labels are numbered by cursor position, so the third row becomes "P3" whatever its
            // database id is.
            optionView.setName("P" + (++i));
            String description = getDescription(option);
            optionView.setDescription(description);
            optionView.setLongDescription(getLongDescription(option));
            // Restores the checkbox from the previous visit by comparing with descriptions saved
            // in onDestroyView.
            optionView.setChecked(wasChecked(description));
            optionsContainer.addView(optionView);
        }

        optionsContainer.refreshDrawableState();
    }
    
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    	// Intentionally left empty!
    }

    /**
     * Returns false when no selection has been stored yet.
     */
    private boolean wasChecked(String currentName) {
        List<String> options = SessionData.getInstance().options;
        if(options == null) { return false; }
        for(String optionName : options) {
            if(optionName.equals(currentName)) { return true; }
        }
        return false;
    }

    /**
     * Returns the printed description for a given option. The description is translated for the active language of
     * the application.
     * @param option Name of the option
     * @return Description of the given option. The description is translated for the active language.
     */
    private String getDescription(String option) {
        // For option "x" the resource looked up is "l4_x_name"; a missing resource yields id 0 and
        // getString then throws.
        String nameId = "l4_" + option + "_name";
        int resId = getResources().getIdentifier(nameId, "string", getActivity().getPackageName());
        return getString(resId);
    }

    /**
     * Returns the long description for a given option. The description is translated for the active language of
     * the application.
     * @param option Name of the option
     * @return Lengthy Description of the given option. The description is translated for the active language.
     */
    private String getLongDescription(String option) {
        // For option "x" the resource looked up is "l4_x_desc"; it must exist like the name
        // resource.
        String nameId = "l4_" + option + "_desc";
        int resId = getResources().getIdentifier(nameId, "string", getActivity().getPackageName());
        return getString(resId);
    }
}
