/*
 * Finishes a connection to the age-signals service once its binder arrives. It resolves the
 * interface, registers the service's death recipient and then runs the calls that were queued
 * while the connection was pending. ConnectionListener posts it to the service's handler.
 */
package app.binding;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class BindTask extends BindingTask {

  public final IBinder binder;

  public final ConnectionListener connection;

  public BindTask(ConnectionListener connection, IBinder binder) {
    this.binder = binder;
    this.connection = Objects.requireNonNull(connection);
  }

  @Override
  public final void execute() {
    ServiceInterface ageSignalsService = null;
    IBinder iBinder = this.binder;
    if (iBinder != null) {
      // A binder from the same process returns its local ServiceInterface directly, and any other
      // binder is wrapped in a ServiceProxy. A null binder leaves the interface null.
      IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.agesignals.protocol.IAgeSignalsService");
      if (queryLocalInterface instanceof ServiceInterface) {
        ageSignalsService = (ServiceInterface) queryLocalInterface;
      } else {
        ageSignalsService = new ServiceProxy(iBinder);
      }
    }
    AgeSignalsService service = (AgeSignalsService) connection.target;
    service.serviceInterface = ageSignalsService;
    Object[] objArr = new Object[0];
    ServiceLogger logger = service.logger;
    logger.log("linkToDeath", objArr);
    try {
      service.serviceInterface.asBinder().linkToDeath(service.deathRecipient, 0);
    } catch (RemoteException e) {
      // The failure is only logged, so the queued calls below still run.
      logger.error(e, "linkToDeath failed");
    }
    service.bound = false;
    // Run the calls that were queued while the connection was pending.
    ArrayList<Runnable> arrayList = service.pendingTasks;
    Iterator<Runnable> it = arrayList.iterator();
    while (it.hasNext()) {
      it.next().run();
    }
    arrayList.clear();
  }
}
