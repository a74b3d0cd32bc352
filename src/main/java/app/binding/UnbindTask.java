/*
 * Tears down a binding to an AgeSignalsService, run as a BindingTask. Built with the service, it
 * releases one reference and unbinds only when none remain. Built with a ConnectionListener after
 * a disconnect, it unlinks the death recipient and drops the interface.
 */
package app.binding;

import java.util.Objects;

public final class UnbindTask extends BindingTask {

  public final Object target;

  public final int kind;

  public UnbindTask(AgeSignalsService service) {
    this.kind = 0;
    this.target = Objects.requireNonNull(service);
  }

  public UnbindTask(ConnectionListener connection) {
    this.kind = 1;
    this.target = Objects.requireNonNull(connection);
  }

  @Override
  public final void execute() {
    switch (this.kind) {
      default:
        AgeSignalsService service0 = (AgeSignalsService) ((ConnectionListener) this.target).target;
        service0.logger.log("unlinkToDeath");
        service0.serviceInterface.asBinder().unlinkToDeath(service0.deathRecipient, 0);
        service0.serviceInterface = null;
        service0.bound = false;
        return;
      case 0:
        AgeSignalsService service = (AgeSignalsService) target;
        synchronized (service.lock) {
          // The check and the decrement happen together under service.lock. Example: a refCount of
          // 2 drops to 1 and the connection stays open. A refCount of 1 drops to 0 and the service
          // is unbound, and so is a refCount of 0, which is left as it is.
          if (service.refCount.get() > 0 && service.refCount.decrementAndGet() > 0) {
            service.logger.log("Leaving the connection open for other ongoing calls.");
          } else {
            if (service.serviceConnection != null) {
              service.logger.log("Unbind from service.");
              service.context.unbindService(service.serviceConnection);
              service.bound = false;
              service.serviceInterface = null;
              service.serviceConnection = null;
            }
            service.cleanup();
          }
        }
      }
  }
}
