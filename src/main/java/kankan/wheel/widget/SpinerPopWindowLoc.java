/*
 * The same dropdown as SpinerPopWindow, with an overload that takes the location listener type and
 * adapts it to the base listener, so the base onItemClick reaches it.
 */
package kankan.wheel.widget;

import android.content.Context;

import com.belrimex.adapter.SpinerAdapter.IOnItemSelectListener;
import com.belrimex.adapter.SpinerAdapterLoc.IOnItemSelectListenerLoc;

/**
 * 地址下拉选择框：同SpinerPopWindow，回调地址的行号
 */
public class SpinerPopWindowLoc extends SpinerPopWindow {

    public SpinerPopWindowLoc(Context context) {
        super(context);
    }

    /**
     * Replaces any listener set before, since the base class holds only one.
     */
    public void setItemListener(final IOnItemSelectListenerLoc listener) {
        setItemListener(new IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                listener.onItemClick(pos);
            }
        });
    }
}
