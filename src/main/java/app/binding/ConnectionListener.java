/*
 * Receives Android service connection callbacks and sends them, by kind, to one of three owners: 0
 * for AgeSignalsService, 1 for ConnectionTarget and 2 for SplitScreenService. For kinds 0 and 1
 * the work is posted to the owner's handler as a BindTask, ConnectedTask, UnbindTask or
 * DisconnectedTask, so connection state changes there. Kind 2 updates the split-screen service
 * directly and may start EdgeTabService in the foreground for the current package.
 */
package app.binding;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Messenger;

import com.ralsanor.splitscreen.EdgeTabService;
import com.ralsanor.splitscreen.SplitScreenService;

import util.OverlayPermissions;
import remote.ConnectedTask;
import remote.ConnectionTarget;
import remote.DisconnectedTask;
import s0.a_2;
import s0.e_2;
import s0.f_2;
import t0.i_2;
import t0.n_2;
import t0.r_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ConnectionListener implements ServiceConnection {

  /**
   * The constructor sets it, and it fixes the type that target is cast to in the callbacks. The
   * switches have no case for any other value.
   */
  public final int kind;

  public final Object target;

  public ConnectionListener(AgeSignalsService service) {
      this.kind = 0;
      this.target = service;
  }
  public ConnectionListener(SplitScreenService s) {
      this.kind = 2;
      this.target = s;
  }
  public ConnectionListener(ConnectionTarget task) {
      this.kind = 1;
      this.target = task;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      switch (this.kind) {
          case 2:
              SplitScreenService s = (SplitScreenService) target;
              s.overlayBound = true;
              s.serviceMessenger = (iBinder != null) ? new Messenger(iBinder) : null;
              s.setSecureMode(s.enabled);
              // Clearing lastPackage makes the current package eligible again, so a reconnect can
              // notify for the same package it notified for before.
              s.lastPackage = null;
              String pkg = s.currentPackage;
              if (pkg != null && !i_2.b(pkg, s.getPackageName()) && !i_2.b(pkg, s.lastPackage) && pkg.length() > 0) {
                  // Packages that never get the foreground notification: this app, the system UI and the launchers.
                  Set<String> exclude = new LinkedHashSet<String>(i_2.r(4));
                  String[] excludeArray = new String[]{s.getPackageName(), "com.example.app", "com.example.app.debug", "com.android.systemui"};
                  for (int length = excludeArray.length, index = 0; index < length; index++) {
                      String name = excludeArray[index];
                      exclude.add(name);
                  }
                  // Every activity that answers the MAIN/HOME intent counts as a launcher, and the
                  // packages of those activities are added to the exclusion set.
                  Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
                  i_2.g(intent, "addCategory(...)");
                  Object result;
                  // Any exception from the package manager lookup is caught, so a failed query
                  // does not abort the connection callback.
                  try {
                      PackageManager packageManager = s.getPackageManager();
                      List activities = packageManager.queryIntentActivities(intent, 0);
                      i_2.g(activities, "queryIntentActivities(...)");
                      ArrayList homeActivities = new ArrayList();
                      Iterator activityIterator = activities.iterator();
                      while (activityIterator.hasNext()) {
                          Object next = activityIterator.next();
                          // Home activities with a negative priority are dropped, and only those
                          // at zero or above count as launchers.
                          if (((ResolveInfo) next).priority >= 0) {
                              homeActivities.add(next);
                          }
                      }
                      ArrayList homePackages = new ArrayList();
                      Iterator homeIterator = homeActivities.iterator();
                      while (homeIterator.hasNext()) {
                          ActivityInfo activityInfo = ((ResolveInfo) homeIterator.next()).activityInfo;
                          // Entries with no activityInfo or no package name are skipped.
                          String packageName = activityInfo != null ? activityInfo.packageName : null;
                          if (packageName != null) {
                              homePackages.add(packageName);
                          }
                      }
                      result = n_2.c0(homePackages);
                  } catch (Throwable error) {
                      result = a_2.i(error);
                  }
                  if (result instanceof e_2) {
                      result = r_2.c;
                  }
                  exclude.addAll((Set) result);
                  // Example: when pkg is the system UI package, contains returns true and nothing
                  // is started. An app package outside the set gives notify true.
                  boolean notify = !exclude.contains(pkg);
                  if (notify) {
                      // lastPackage is set even when the overlay permission below is missing.
                      s.lastPackage = pkg;
                      if (OverlayPermissions.isGranted(s)) {
                          // The intent carries cmd se_fg and the package name in se_fg_pkg. A
                          // failure to start the foreground service is caught rather than thrown.
                          Intent foregroundIntent = new Intent(s.getApplicationContext(), EdgeTabService.class).putExtra("cmd", "se_fg");
                          i_2.g(foregroundIntent, "putExtra(...)");
                          foregroundIntent.putExtra("se_fg_pkg", pkg);
                          Object startResult;
                          try {
                              startResult = s.getApplicationContext().startForegroundService(foregroundIntent);
                          } catch (Throwable error) {
                              startResult = a_2.i(error);
                          }
                          f_2.a(startResult);
                      }
                  }
              }
              break;
          case 1:
              ConnectionTarget task = (ConnectionTarget) target;
              task.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
              ConnectedTask connectedTask = new ConnectedTask(this, iBinder);
              // The connect work runs on the target's handler, not in this callback.
              task.handler().post(connectedTask);
              break;
          case 0:
              AgeSignalsService service = (AgeSignalsService) target;
              service.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
              BindTask bindRunnable = new BindTask(this, iBinder);
              service.handler().post(bindRunnable);
              break;
      }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
      // Each kind undoes its own connect. Kinds 0 and 1 post tear-down tasks, and kind 2 clears
      // its messenger and calls restartChecks at once.
      switch (this.kind) {
          case 1:
              ConnectionTarget task = (ConnectionTarget) target;
              task.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
              task.handler().post(new DisconnectedTask(1, this));
              break;
          case 2:
              SplitScreenService s = (SplitScreenService) target;
              s.overlayBound = false;
              s.serviceMessenger = null;
              s.restartChecks();
              return;
          case 0:
              AgeSignalsService service = (AgeSignalsService) target;
              service.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
              // An UnbindTask built from this listener takes its disconnect branch, so it unlinks
              // the death recipient instead of dropping a reference.
              UnbindTask unbindRunnable = new UnbindTask(this);
              service.handler().post(unbindRunnable);
              break;
      }
  }
}
