package id.unify.sdk;

/** Something HealthChecker asks, periodically, to check itself and repair what went missing. */
interface Checkable {
    void doHealthCheck();
}
