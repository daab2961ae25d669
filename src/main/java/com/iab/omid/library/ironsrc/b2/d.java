/*
 * Reports a view's position and size on screen as JSON, and walks a view group's direct children,
 * handing each child, this object and the shared JSON to a callback. Children are visited either
 * in index order or grouped by ascending z value. A null view yields all-zero bounds, and a view
 * that is not a group yields no callbacks.
 */
package com.iab.omid.library.ironsrc.b2;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class d implements a {
    /**
     * This buffer is reused by every bounds call, so the instance holds mutable state between
     * calls rather than allocating per call.
     */
    public final int[] a = new int[2];

    @Override
    public JSONObject a(View view) {
        if (view == null) {
            // A missing view is reported as zero position and zero size rather than failing.
            return com.iab.omid.library.ironsrc.d.b.a(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(this.a);
        int[] location = this.a;
        return com.iab.omid.library.ironsrc.d.b.a(location[0], location[1], width, height);
    }

    @Override
    public void a(View view, JSONObject json, a.a_2 childCallback, boolean sortByZ) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children that share a z value keep their index order, because each is appended to
            // its group in index order. For example, z values 2, 0, 2 for children 0, 1, 2 give
            // the order child 1, child 0, child 2.
            if (sortByZ) {
                // visit the children grouped by their z value, in ascending order
                HashMap<Float, ArrayList<View>> childrenByZ = new HashMap<>();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    ArrayList<View> children = childrenByZ.get(childAt.getZ());
                    if (children == null) {
                        children = new ArrayList<>();
                        childrenByZ.put(childAt.getZ(), children);
                    }
                    children.add(childAt);
                }
                ArrayList<Float> zValues = new ArrayList<>(childrenByZ.keySet());
                // Sorting the boxed Float keys gives ascending z, so the lowest views are handed
                // to the callback first.
                Collections.sort(zValues);
                Iterator<Float> zIterator = zValues.iterator();
                while (zIterator.hasNext()) {
                    Iterator<View> childIterator = childrenByZ.get(zIterator.next()).iterator();
                    while (childIterator.hasNext()) {
                        childCallback.a(childIterator.next(), this, json);
                    }
                }
                return;
            }
            // Without z sorting, the children go to the callback in plain index order.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                childCallback.a(viewGroup.getChildAt(i), this, json);
            }
        }
    }
}
