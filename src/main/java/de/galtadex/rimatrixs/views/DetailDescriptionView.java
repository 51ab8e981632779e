/*
 * Shows a name, a count and a description in three text views, first from the view's XML
 * attributes and later, if wanted, from string resources.
 */
package de.galtadex.rimatrixs.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.galtadex.rimatrixs.R;

public class DetailDescriptionView extends RelativeLayout {

    private TextView mName;
    private TextView mCount;
    private TextView mDescription;

    public DetailDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by their index in the styleable array: 0 is the description, 1 the
        // name and 2 the count. An attribute left unset yields null. The values are read before
        // recycle, because the TypedArray must not be used after it.
        TypedArray stringArray = context.obtainStyledAttributes(attrs, R.styleable.DetailDescriptionView, 0, 0);
        String name = stringArray.getString(1);
        String count = stringArray.getString(2);
        String desc = stringArray.getString(0);
        stringArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_detail_description, this, true);

        // The inflated children must be text views in the order name, count, description.
        mName = (TextView) getChildAt(0);
        mName.setText(name);

        mCount = (TextView) getChildAt(1);
        mCount.setText(count);

        mDescription = (TextView) getChildAt(2);
        mDescription.setText(desc);
    }

    /**
     * The three ids are string resource ids. They replace whatever text came from the XML
     * attributes.
     */
    public void setStringIds(int nameId, int countId, int descId) {
        mName.setText(nameId);
        mCount.setText(countId);
        mDescription.setText(descId);
    }
}
