// Stand-in for the system's service manager: Robolectric records startService and bindService
// but runs no service. startServices creates each service the app has started (resolved through
// its manifest declaration) and runs its onStartCommand, and a later bindService with the same
// intent connects to that service's binder. Tests and the start command call it after the app starts.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ServiceHost {
    public static List<Service> startServices(Application app) throws Exception {
        List<Service> services = new ArrayList<Service>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
            Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
            Intent asStarted = new Intent(intent);
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(asStarted, new ComponentName(info.packageName, info.name), service.onBind(intent));
            services.add(service);
        }
        return services;
    }
}
