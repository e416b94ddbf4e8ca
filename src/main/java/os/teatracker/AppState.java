package os.teatracker;

import com.google.gson.annotations.SerializedName;

/**
 * App state sent with {@link TeaConst#APP_STATE_ACTION}; parsed by Gson from the
 * {@link TeaConst#APP_STATE_PARAMS} JSON, which is also kept raw in {@link #getParams()}.
 */
public class AppState {
    @SerializedName(TeaConst.APP_STATE_TYPE)
    private int appStateType;

    private transient String params;

    public int getAppStateType() {
        return appStateType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
