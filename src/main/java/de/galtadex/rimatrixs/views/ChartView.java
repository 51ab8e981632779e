/*
 * Draws a bar chart from a list of values by resizing bars that already exist in the inflated
 * layout, each bar in proportion to its value, and shows the mean of the values as text. The
 * children are found by position, so the order of views in the layout matters.
 */
package de.galtadex.rimatrixs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.galtadex.rimatrixs.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ChartView extends RelativeLayout {

    private LinearLayout container;

    private TextView averageTextView;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached directly to this view, so getChildAt below indexes the inflated
        // children: index 1 must be the bar container and index 2 the average label.
        inflater.inflate(R.layout.view_chart, this, true);

        container = (LinearLayout) getChildAt(1);
        averageTextView = (TextView) getChildAt(2);
    }

    public void setValues(List<Float> pues) {
        // bar height in pixels for a value of 1
        int pixels = Math.round(65 * getResources().getDisplayMetrics().density);
        float sum = 0;

        // The loop runs over the bars, not the list: extra values are ignored, and a list with
        // fewer values than bars fails in get.
        for (int i = 0; i < container.getChildCount(); i++) {
            View bar = container.getChildAt(i);
            ViewGroup.LayoutParams params = bar.getLayoutParams();

            float pue = pues.get(i);
            // For example, with density 2 pixels is 130, so a value of 1.5 gives a bar 195 pixels
            // high.
            params.height = Math.round(pixels * pue);
            bar.setLayoutParams(params);

            sum += pue;
        }

        // The mean is taken over the bars; with no bars this float division is 0/0, which gives
        // NaN.
        float average = sum / container.getChildCount();
        // The US locale fixes a period as the decimal point, so 1.456 is shown as 1.46.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);

        averageTextView.setText(getContext().getString(R.string.average_pue, format.format(average)));
    }
}
