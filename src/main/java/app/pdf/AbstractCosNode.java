package app.pdf;

import com.tom_roush.pdfbox.cos.d_2;

public abstract class AbstractCosNode implements CosNodeHolder {
    private AbstractCosNode parent;
    private final d_2 node;

    /**
     * Keeps the given node as is; null is not rejected here.
     */
    public AbstractCosNode(d_2 node) {
        this.node = node;
    }

    @Override
    public d_2 getNode() {
        return node;
    }
}
