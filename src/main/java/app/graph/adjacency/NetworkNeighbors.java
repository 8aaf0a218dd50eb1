/*
 * Static helpers returning a Guava Network node's predecessor or successor nodes, without the
 * connecting edges.
 */
package app.graph.adjacency;

import com.google.common.graph.Network;

public final class NetworkNeighbors {

    public static Iterable predecessors(Network this$, Object node) {
        return this$.predecessors(node);
    }

    public static Iterable successors(Network this$, Object node) {
        return this$.successors(node);
    }
}
