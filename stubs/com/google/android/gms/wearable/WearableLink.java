// Plain stand-in for the Play services Wearable API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
// WearableLink plays that app and the link to the other device: it holds the connected nodes, the
// messages sent to them and the listeners the code added. Its public methods are for whoever plays
// the other device (tests, the start launcher).
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;

public final class WearableLink {
    private static final List<String> nodeIds = new ArrayList<String>();
    private static final List<MessageEvent> sentMessages = new ArrayList<MessageEvent>();
    private static final List<MessageApi.MessageListener> messageListeners = new ArrayList<MessageApi.MessageListener>();
    private static final List<NodeApi.NodeListener> nodeListeners = new ArrayList<NodeApi.NodeListener>();

    private WearableLink() {
    }

    /** Sets the connected nodes; kept NodeListeners hear of each node that came or went. */
    public static void setConnectedNodes(String... ids) {
        List<String> added = new ArrayList<String>();
        List<String> removed;
        List<NodeApi.NodeListener> listeners;
        synchronized (WearableLink.class) {
            removed = new ArrayList<String>(nodeIds);
            for (String id : ids) {
                if (!removed.remove(id) && !added.contains(id)) {
                    added.add(id);
                }
            }
            nodeIds.removeAll(removed);
            nodeIds.addAll(added);
            listeners = new ArrayList<NodeApi.NodeListener>(nodeListeners);
        }
        for (NodeApi.NodeListener listener : listeners) {
            for (String id : removed) {
                listener.onPeerDisconnected(new Node(id));
            }
            for (String id : added) {
                listener.onPeerConnected(new Node(id));
            }
        }
    }

    /** Returns the messages sent to connected nodes since the last call, oldest first, and forgets them. */
    public static synchronized List<MessageEvent> takeSentMessages() {
        List<MessageEvent> taken = new ArrayList<MessageEvent>(sentMessages);
        sentMessages.clear();
        return taken;
    }

    /** Hands the event to every kept MessageListener, on the caller's thread. */
    public static void deliver(MessageEvent event) {
        List<MessageApi.MessageListener> listeners;
        synchronized (WearableLink.class) {
            listeners = new ArrayList<MessageApi.MessageListener>(messageListeners);
        }
        for (MessageApi.MessageListener listener : listeners) {
            listener.onMessageReceived(event);
        }
    }

    /** Forgets the nodes, the messages and the listeners. */
    public static synchronized void reset() {
        nodeIds.clear();
        sentMessages.clear();
        messageListeners.clear();
        nodeListeners.clear();
    }

    static synchronized void keep(MessageEvent event) {
        if (event.getNodeId() != null && nodeIds.contains(event.getNodeId())) {
            sentMessages.add(event);
        }
    }

    static synchronized List<Node> connectedNodes() {
        List<Node> nodes = new ArrayList<Node>();
        for (String id : nodeIds) {
            nodes.add(new Node(id));
        }
        return nodes;
    }

    static synchronized void addMessageListener(MessageApi.MessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    static synchronized void addNodeListener(NodeApi.NodeListener listener) {
        if (listener != null && !nodeListeners.contains(listener)) {
            nodeListeners.add(listener);
        }
    }

    static synchronized void removeNodeListener(NodeApi.NodeListener listener) {
        nodeListeners.remove(listener);
    }
}
