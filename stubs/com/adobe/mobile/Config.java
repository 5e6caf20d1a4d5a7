// Stand-in for Adobe Mobile's configuration: keeps the application context and, in lifecycleData, the data of each
// lifecycle start with the starting activity's class name ("activity").
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
    public static final List<Map<String, Object>> lifecycleData = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void collectLifecycleData(Activity activity, Map<String, Object> data) {
        Map<String, Object> start = new HashMap<>(data);
        start.put("activity", activity.getClass().getName());
        lifecycleData.add(start);
    }
}
