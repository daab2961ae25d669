// Stand-in for IronSource's bundled OMID view-state processor interface (com.iab.omid.library.ironsrc.b2.a).
package com.iab.omid.library.ironsrc.b2;

import android.view.View;

import org.json.JSONObject;

public interface a {
    JSONObject a(View view);

    void a(View view, JSONObject json, a_2 childCallback, boolean sortByZ);

    // called once per child view that a processor visits
    interface a_2 {
        void a(View child, a processor, JSONObject json);
    }
}
