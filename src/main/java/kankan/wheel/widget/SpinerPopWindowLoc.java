package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrimex.adapter.SpinerAdapterLoc;
import com.belrimex.adapter.SpinerAdapterLoc.IOnItemSelectListenerLoc;

/**
 * 地址下拉选择框：点中一行后关闭并回调行号
 */
public class SpinerPopWindowLoc extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private IOnItemSelectListenerLoc mItemSelectListener;

    public SpinerPopWindowLoc(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setItemListener(IOnItemSelectListenerLoc listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(SpinerAdapterLoc adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
