// Stand-in for IronSource's bundled OMID JSON helper (com.iab.omid.library.ironsrc.d.b): a view rectangle as JSON.
package com.iab.omid.library.ironsrc.d;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    public static JSONObject a(int x, int y, int width, int height) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
        } catch (JSONException e) {
        }
        return json;
    }
}
