/*
 * Receives the service connection callbacks of SplitScreenService's binding to EdgeTabService
 * (kind 2). It updates the split-screen service directly and may start EdgeTabService in the
 * foreground for the current package.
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

import app.access.OverlayPermissions;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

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

  public ConnectionListener(SplitScreenService service) {
      this.kind = 2;
      this.target = service;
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
              if (pkg != null && !Intrinsics.areEqual(pkg, s.getPackageName()) && !Intrinsics.areEqual(pkg, s.lastPackage) && pkg.length() > 0) {
                  // Packages that never get the foreground notification: this app, the system UI and the launchers.
                  Set<String> exclude = new LinkedHashSet<String>(MapsKt.mapCapacity(4));
                  String[] excludeArray = new String[]{s.getPackageName(), "com.example.app", "com.example.app.debug", "com.android.systemui"};
                  for (int length = excludeArray.length, index = 0; index < length; index++) {
                      String name = excludeArray[index];
                      exclude.add(name);
                  }
                  // Every activity that answers the MAIN/HOME intent counts as a launcher, and the
                  // packages of those activities are added to the exclusion set.
                  Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
                  Intrinsics.checkNotNullExpressionValue(intent, "addCategory(...)");
                  Object result;
                  // Any exception from the package manager lookup is caught, so a failed query
                  // does not abort the connection callback.
                  try {
                      PackageManager packageManager = s.getPackageManager();
                      List activities = packageManager.queryIntentActivities(intent, 0);
                      Intrinsics.checkNotNullExpressionValue(activities, "queryIntentActivities(...)");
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
                      result = CollectionsKt.toSet(homePackages);
                  } catch (Throwable error) {
                      result = ResultKt.createFailure(error);
                  }
                  if (result instanceof Result.Failure) {
                      result = SetsKt.emptySet();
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
                          Intrinsics.checkNotNullExpressionValue(foregroundIntent, "putExtra(...)");
                          foregroundIntent.putExtra("se_fg_pkg", pkg);
                          Object startResult;
                          try {
                              startResult = s.getApplicationContext().startForegroundService(foregroundIntent);
                          } catch (Throwable error) {
                              startResult = ResultKt.createFailure(error);
                          }
                      }
                  }
              }
              break;
      }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
      // Kind 2 clears its messenger and calls restartChecks at once.
      switch (this.kind) {
          case 2:
              SplitScreenService s = (SplitScreenService) target;
              s.overlayBound = false;
              s.serviceMessenger = null;
              s.restartChecks();
              return;
      }
  }
}
