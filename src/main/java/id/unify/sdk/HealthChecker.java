/*
 * Runs doHealthCheck on every registered Checkable from one Timer thread, first after one interval
 * and then at a fixed rate. The copy-on-write set allows registration while a check pass is
 * iterating, and it ignores a Checkable that is already present.
 */
package id.unify.sdk;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

class HealthChecker {

  private Timer checkTimer;

  private Set<Checkable> checkables = new CopyOnWriteArraySet<>();

  /**
   * @param frequency Time interval of running health checks (in milliseconds).
   */
  HealthChecker(int frequency) {
    checkTimer = new Timer();

    TimerTask repeatedTask = new TimerTask() {
      @Override
      public void run() {
        for (Checkable c : checkables) {
          c.doHealthCheck();
        }
      }
    };

    checkTimer.scheduleAtFixedRate(repeatedTask, frequency, frequency);
  }

  void registerCheckable(Checkable checkable) {
    checkables.add(checkable);
  }

  void terminate() {
    checkTimer.cancel();
  }
}
