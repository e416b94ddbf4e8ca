/*
 * Carries one tracked event: its name, JSON parameters, an instant flag and a millisecond
 * timestamp. The shorter constructors chain to the full one. They default the flag to false and
 * the timestamp to the clock reading at construction, so events built by TeaAgent are stamped when
 * they are created.
 */
package os.teatracker;

import org.json.JSONObject;

public class TeaEvent {
    private boolean isInstant = false;
    private String event;
    private JSONObject jsonParams;
    private long timestamp;


    /**
     * The timestamp is taken as given, which lets a caller keep an event's original time; no field
     * is validated or null-checked.
     */
    public TeaEvent(String event, JSONObject jsonParams, boolean isInstant, long timestamp) {
        this.event = event;
        this.jsonParams = jsonParams;
        this.isInstant = isInstant;
        this.timestamp = timestamp;
    }
    public TeaEvent(String event, JSONObject jsonParams) {
        this(event,jsonParams,false);
    }
    public TeaEvent(String event, JSONObject jsonParams, boolean isInstant) {
        this(event,jsonParams,isInstant,System.currentTimeMillis());
    }
    public void setEvent(String event) {
        this.event = event;
    }

    public void setJsonParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    public String getEvent() {
        return event;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public boolean isInstant() {
        return isInstant;
    }

    public void setInstant(boolean instant) {
        isInstant = instant;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The timestamp is left out of this text.
     */
    @Override
    public String toString() {
        return "Event{"
                + "isInstant = '" + isInstant + '\''
                + ", event = '" + event + '\''
                + ", jsonParams = '" + jsonParams + '\''
                + "}";
    }

}
