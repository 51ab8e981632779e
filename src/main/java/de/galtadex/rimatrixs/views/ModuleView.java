/*
 * Displays one Module's count, title, power range and picture. setModule copies each of these
 * values from the model into the child views and keeps the module, so getModule returns the last
 * module set. getModule returns null until setModule is called.
 */
package de.galtadex.rimatrixs.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.model.Module;

public class ModuleView extends RelativeLayout {

    private TextView mCount;
    private TextView mTitle;
    private TextView mPowerRange;
    private ImageView mPicture;
    private Module module;

    public ModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_module, this, true);

        // Children are taken by position: indices 0 to 2 are text views, index 3 is not used here,
        // and the picture sits at index 4.
        mCount = (TextView) getChildAt(0);
        mTitle = (TextView) getChildAt(1);
        mPowerRange = (TextView) getChildAt(2);
        mPicture = (ImageView) getChildAt(4);
    }

    /**
     * The module must not be null, since its getters are called at once.
     */
    public void setModule(Module module) {
        this.module = module;
        setTitle(module.getTitle());
        setCount(module.getCount());
        // The model supplies only a resource id, which is resolved to a drawable through this
        // view's resources.
        Drawable d = getResources().getDrawable(module.getDrawableResId());
        setDrawable(d);
        setPowerRange(module.getPowerMin(), module.getPowerMax());
    }

    public Module getModule() {
        return module;
    }

    private void setCount(int count) {
        // The count is converted to a string because setText(int) would treat the number as a
        // string resource id.
        mCount.setText(Integer.toString(count));
    }

    private void setTitle(String title) {
        mTitle.setText(title);
    }

    private void setPowerRange(int min, int max) {
        // min and max fill the format arguments of the power range string in that order.
        mPowerRange.setText(getResources().getString(R.string.l3_power_range, min, max));
    }

    private void setDrawable(Drawable d) {
        mPicture.setImageDrawable(d);
    }
}
