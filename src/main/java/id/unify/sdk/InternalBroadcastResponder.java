package id.unify.sdk;

/** What InternalBroadcastReceiver hands the broadcasts that UnifyIDImpl sends through InternalBroadcastSender. */
interface InternalBroadcastResponder {
    void respondPause();

    void respondResume();

    void reportEvent(String eventName, String eventAttributes);

    void reportUserMetadata(UserReportedMetadata metadata);
}
