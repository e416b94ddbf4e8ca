// Stand-in for the vendor modem capture AIDL interface (device HAL service, no registry serves it).
package vendor.bytedance.modemcap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IModemCapture extends IInterface {
    String DESCRIPTOR = "vendor.bytedance.modemcap.IModemCapture";

    void registerCallback(IModemCaptureResponse callback) throws RemoteException;

    void startDiagMdlog(String cfgFile, int n, int s, int min) throws RemoteException;

    void stopDiagMdlog() throws RemoteException;

    abstract class Stub extends Binder implements IModemCapture {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Same-process binders only: the local interface attached under DESCRIPTOR. */
        public static IModemCapture asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IModemCapture) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
