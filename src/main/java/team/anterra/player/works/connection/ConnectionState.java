package team.anterra.player.works.connection;

import team.anterra.player.model.AdapterStatus;

/**
 * The last known network state: whether an adapter is active and whether the check links
 * answered. Both count as up until a check says otherwise.
 */
public class ConnectionState {
    private static ConnectionState instance;

    private volatile AdapterStatus.State adapterState = AdapterStatus.State.enable;
    private volatile boolean linkReachable = true;

    public static synchronized ConnectionState getInstance() {
        if (instance == null)
            instance = new ConnectionState();
        return instance;
    }

    public void setAdapterState(AdapterStatus.State state) {
        adapterState = state;
    }

    public void setLinkReachable(boolean reachable) {
        linkReachable = reachable;
    }

    public static boolean isConnected() {
        ConnectionState state = getInstance();
        return state.adapterState == AdapterStatus.State.enable && state.linkReachable;
    }
}
