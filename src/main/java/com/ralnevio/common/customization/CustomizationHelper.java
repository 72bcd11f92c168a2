package com.ralnevio.common.customization;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills two containers of a capture screen with the integrator's own items, described in JSON:
 * {"top": [...], "bottom": [...]}, each item {"text": "...", "tag": "...", "color": "#RRGGBB",
 * "size": sp}. An item with a tag is clickable and reports its tag through the listener.
 */
public abstract class CustomizationHelper {

    public static void applyTo(ViewGroup top, ViewGroup bottom, JSONObject json, View.OnClickListener listener) {
        fill(top, json.optJSONArray("top"), listener);
        fill(bottom, json.optJSONArray("bottom"), listener);
    }

    private static void fill(ViewGroup container, JSONArray items, View.OnClickListener listener) {
        if (container == null || items == null) return;
        Context context = container.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) continue;
            TextView view = new TextView(context);
            view.setText(item.optString("text"));
            String color = item.optString("color", null);
            if (color != null) {
                try {
                    view.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (item.has("size")) view.setTextSize((float) item.optDouble("size", 14));
            String tag = item.optString("tag", null);
            if (tag != null) {
                view.setTag(tag);
                view.setOnClickListener(listener);
            }
            column.addView(view);
        }
        container.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
