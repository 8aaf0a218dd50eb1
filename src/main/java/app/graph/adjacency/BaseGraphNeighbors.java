package app.graph.adjacency;

import com.google.common.graph.BaseGraph;

/**
 * Each method passes the node to the graph and returns its result.
 */
public final class BaseGraphNeighbors {

    public static Iterable predecessors(BaseGraph this$, Object node) {
        return this$.predecessors_2(node);
    }

    public static Iterable successors(BaseGraph this$, Object node) {
        return this$.successors_2(node);
    }
}
