package me.garrevo.cheshmakplussdk.eventlib.core.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.garrevo.cheshmakplussdk.eventlib.core.common.ResponseCode;

/**
 * Parses an error body such as {"codes":["DUPLICATE"]}. An unknown code keeps its place as null,
 * and a body that is not such JSON gives no codes.
 */
public class ServerResponse {
    public List<ResponseCode> codes = new ArrayList<>();

    public ServerResponse(String body) {
        try {
            JSONArray array = new JSONObject(body).optJSONArray("codes");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        codes.add(ResponseCode.valueOf(array.optString(i)));
                    } catch (IllegalArgumentException e) {
                        codes.add(null);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }
}
