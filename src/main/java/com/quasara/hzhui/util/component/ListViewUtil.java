/*
 * Sizes a ListView to the combined height of its rows so it does not scroll by itself. The height
 * is estimated from the first row alone and written into the view's layout params. The two methods
 * differ only in a 10dip extra that setListViewHeight adds, and both return the resulting layout
 * width and height.
 */
package com.quasara.hzhui.util.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quasara.hzhui.util.ScreenUtil;

/*******
 * ListView工具类 ..
 *
 */
public class ListViewUtil {

    public static int[] setListViewHeight(ListView listView) {
        int[] widthHeight = new int[2];
        ListAdapter listAdapter = listView.getAdapter();
        // An empty adapter leaves the layout untouched and returns {0, 0}.
        if (listAdapter.getCount() == 0) {
            // pre-condition
            return widthHeight;
        }

        int totalHeight = 0;
        // Only row 0 is created and measured with unspecified specs, so every row is assumed to be
        // that tall.
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 4 rows of 50px with a 2px divider give 200 + 2*3 = 206px before the extra
        // padding.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // Adds 10dip, converted to pixels, below the rows; the popup variant leaves this out.
        params.height += ScreenUtil.getSizeOfDip(listView.getContext(), 10);
        listView.setLayoutParams(params);
        // The returned width is the layout param value, which may be a constant such as
        // MATCH_PARENT rather than a pixel size.
        widthHeight[0] = params.width;
        widthHeight[1] = params.height;
        return widthHeight;
    }

    public static int[] setPopupWindowListViewHeight(ListView listView) {
        int[] widthHeight = new int[2];
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter.getCount() == 0) {
            // pre-condition
            return widthHeight;
        }

        int totalHeight = 0;
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // Same sizing as setListViewHeight without the extra 10dip, so the height is exactly rows
        // plus dividers.
        listView.setLayoutParams(params);
        widthHeight[0] = params.width;
        widthHeight[1] = params.height;
        return widthHeight;
    }
}
