// Stand-in for Adobe Audience Manager: keeps each signal it is sent in signals, with the data provider ids current
// at the time ("dpid", "dpuuid"). It reaches no audience server, so no callback is ever answered.
package com.adobe.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudienceManager {
    public static final List<Map<String, Object>> signals = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static String sDpid;
    private static String sDpuuid;

    public interface AudienceManagerCallback<T> {
        void call(T response);
    }

    public static void setDpidAndDpuuid(String dpid, String dpuuid) {
        sDpid = dpid;
        sDpuuid = dpuuid;
    }

    public static void signalWithData(Map<String, Object> data, AudienceManagerCallback<Map<String, Object>> callback) {
        Map<String, Object> signal = new HashMap<>(data);
        signal.put("dpid", sDpid);
        signal.put("dpuuid", sDpuuid);
        signals.add(signal);
    }
}
