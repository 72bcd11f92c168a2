/* Stand-in for Huawei Push Kit (com.huawei.hms:push), not served by the registry. A received push: its data as a map and as JSON text. */
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? data : new HashMap<>();
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public String getData() {
        return new JSONObject(data).toString();
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        public String getTitle() { return null; }
        public String getBody() { return null; }
    }
}
