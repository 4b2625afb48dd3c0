/*
 * Keeps the Context passed to its constructor, alongside a list field of the empty nested
 * ImageItem type.
 */
package kankan.wheel.widget;

import android.content.Context;

import java.util.List;

public class ImageWheelView {

    private Context context;
    private List<ImageItem> imageItemList ;

    public ImageWheelView(Context context){
        this.context = context;
    }

    class ImageItem{
    }
}
