/*
 * Static helpers returning the nodes with edges into or out of a node in a Guava Graph.
 */
package app.graph.adjacency;

import com.google.common.graph.Graph;

public final class GraphNeighbors {

    public static Iterable predecessors(Graph this$, Object node) {
        return this$.predecessors(node);
    }

    public static Iterable successors(Graph this$, Object node) {
        return this$.successors(node);
    }
}
