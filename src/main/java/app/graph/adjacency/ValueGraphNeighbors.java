/*
 * Static helpers returning a Guava ValueGraph node's predecessor or successor nodes, leaving the
 * edge values out.
 */
package app.graph.adjacency;

import com.google.common.graph.ValueGraph;

public final class ValueGraphNeighbors {

    public static Iterable predecessors(ValueGraph this$, Object node) {
        return this$.predecessors(node);
    }

    public static Iterable successors(ValueGraph this$, Object node) {
        return this$.successors(node);
    }
}
