// Stand-in for the vendor modem capture callback AIDL interface (device HAL, no registry serves it).
package vendor.bytedance.modemcap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IModemCaptureResponse extends IInterface {
    String DESCRIPTOR = "vendor.bytedance.modemcap.IModemCaptureResponse";

    void onStartDiagMdlog(int result) throws RemoteException;

    void onStopDiagMdlog(int result) throws RemoteException;

    void onRegisterCallback(int status) throws RemoteException;

    void onUnregisterCallback(int result) throws RemoteException;

    int getInterfaceVersion() throws RemoteException;

    String getInterfaceHash() throws RemoteException;

    abstract class Stub extends Binder implements IModemCaptureResponse {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike AIDL-generated code, which wraps a remote binder in a proxy, this stub returns
         * null for one.
         */
        public static IModemCaptureResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IModemCaptureResponse) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
