// Stand-in for the wheel widget's NumericWheelAdapter (kankan.wheel.widget.adapters): the numbers min..max.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int min;
    private final int max;

    public NumericWheelAdapter(Context context, int min, int max) {
        super(context);
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Gives a number for any index, while the library returns null outside the items.
        return String.valueOf(min + index);
    }
}
