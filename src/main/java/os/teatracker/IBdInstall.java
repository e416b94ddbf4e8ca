/*
 * Declares a registration call that takes a context, a handler and a bundle keyed by the PARAM_
 * constants, plus a callback whose onGetDeviceId receives an install id and a device id.
 */
package os.teatracker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public interface IBdInstall {


    String PARAM_APP_ID = "app_id";
    String PARAM_APP_NAME = "app_name";
    String PARAM_APP_CHANNEL = "app_channel";
    String PARAM_META_DATA = "meta_data"; // bundle

    /**
     * local install interface
     */
    void register(final Context applicationContext, final Handler handler, final Bundle params,final InstallCallBack callBack);


    public interface InstallCallBack {
        void onGetDeviceId(String installId, String deviceId);


    }


}
