/*
 * Two-argument setter applied to a LayoutNode for the owning NodeHolder, chosen by kind: 0 stores
 * the ParentContext as the owner state's policy, 1 installs a LayoutCallback built from that
 * state, the given function and the state's tag as the node's measure policy, and any other kind
 * attaches the node's LayoutState to the owner. Each returns Unit.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import androidx.compose.ui.node.LayoutNode;

public final class NodeSetterLambda extends Lambda implements BinaryFunction {
    public final int kind;
    public final NodeHolder owner;

    public NodeSetterLambda(NodeHolder nodeHolder, int i) {
        super(2);
        this.kind = i;
        this.owner = nodeHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                LayoutNode layoutNode = (LayoutNode) obj;
                ParentContext parentContext = (ParentContext) obj2;
                this.owner.getState().policy = parentContext;
                return Unit.INSTANCE;
            case 1:
                LayoutNode layoutNode2 = (LayoutNode) obj;
                BinaryFunction binaryFunction = (BinaryFunction) obj2;
                LayoutState state = this.owner.getState();
                String str = state.tag;
                layoutNode2.setMeasurePolicy(new LayoutCallback(state, binaryFunction, str));
                return Unit.INSTANCE;
            default:
                LayoutNode it = (LayoutNode) obj;
                NodeHolder holder = (NodeHolder) obj2;

                Key key = this.owner.key;
                LayoutState state2 = it.subcompositionsState;

                // A node keeps one LayoutState in subcompositionsState, created with the owner's
                // key on first use and reused afterwards.
                if (state2 == null) {
                    state2 = new LayoutState(it, key);
                    it.subcompositionsState = state2;
                }
                this.owner.cachedState = state2;
                this.owner.getState().measure();

                LayoutState state3 = this.owner.getState();
                // Keys are compared by reference; a different one is stored, the state refreshed
                // and its owner asked to remeasure, while the same key does nothing more.
                if (state3.key != key) {
                    state3.key = key;
                    state3.refresh(false);
                    LayoutNode.requestRemeasure(state3.owner, false, 3);
                }
                return Unit.INSTANCE;
        }
    }
}
