/*
 * Holds one option row. After inflation it looks up its four children by index, and its setters
 * and getters then read or write those text views and that check box.
 */
package de.galtadex.rimatrixs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One option with its label, description, long description and check box; the root of
 * view_option_view.
 */
public class OptionView extends RelativeLayout {

    private TextView mName;
    private TextView mDescription;
    private TextView mLongDescription;
    private CheckBox mCheckBox;

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // This must run first so that the children exist, and every field stays null until this
        // method returns, so no setter or getter may be called before inflation ends.
        super.onFinishInflate();
        // Children are taken by position from view_option_view.
        mName = (TextView) getChildAt(0);
        mDescription = (TextView) getChildAt(1);
        mLongDescription = (TextView) getChildAt(2);
        mCheckBox = (CheckBox) getChildAt(3);
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public String getDescription() {
        return mDescription.getText().toString();
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void setLongDescription(String longDescription) {
        mLongDescription.setText(longDescription);
    }

    /**
     * Reports the check box's own state, since nothing else in this view stores whether the option
     * is chosen.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }
}
