// Stand-in for the agile logger library's message formatter (no registry serves the library).
package com.obderel.android.agilelogger.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtils {
    public enum TYPE {BORDER, BUNDLE, INTENT, THREAD, JSON, THROWABLE, STACKTRACE}

    private static final String LINE = "────────────────────────────────────────";

    public static String format(TYPE type, Object obj) {
        if (obj == null) {
            return "null";
        }
        switch (type) {
            case BORDER:
                return "┌" + LINE + "\n│ " + String.valueOf(obj).replace("\n", "\n│ ") + "\n└" + LINE;
            case BUNDLE:
                return bundle((Bundle) obj);
            case INTENT:
                Intent intent = (Intent) obj;
                return intent.toUri(Intent.URI_INTENT_SCHEME)
                        + (intent.getExtras() != null ? "\n" + bundle(intent.getExtras()) : "");
            case THREAD:
                Thread t = (Thread) obj;
                return "Thread: " + t.getName() + ", id " + t.getId() + ", priority " + t.getPriority()
                        + (t.getThreadGroup() != null ? ", group " + t.getThreadGroup().getName() : "");
            case JSON:
                return json(String.valueOf(obj));
            case THROWABLE:
                return Log.getStackTraceString((Throwable) obj);
            case STACKTRACE:
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement e : (StackTraceElement[]) obj) {
                    sb.append("\tat ").append(e).append('\n');
                }
                return sb.toString();
            default:
                return String.valueOf(obj);
        }
    }

    private static String bundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder("Bundle[");
        for (String key : bundle.keySet()) {
            sb.append('\n').append(key).append(" = ").append(bundle.get(key));
        }
        return sb.append("\n]").toString();
    }

    private static String json(String json) {
        try {
            String s = json.trim();
            return s.startsWith("[") ? new JSONArray(s).toString(4) : new JSONObject(s).toString(4);
        } catch (JSONException e) {
            return json;
        }
    }
}
