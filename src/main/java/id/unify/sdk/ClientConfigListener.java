package id.unify.sdk;

/** Gets each client config that ClientConfigHandler fetched (or fell back to). */
interface ClientConfigListener {
    void onNewConfig(ConfigProto.ClientConfig config);
}
