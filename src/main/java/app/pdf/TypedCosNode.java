package app.pdf;

import com.tom_roush.pdfbox.cos.d_2;

/**
 * Holds a PDFBox COS node together with the type of value the node represents.
 */
public class TypedCosNode implements CosNodeHolder {
    private final d_2 node;
    private Class<? extends CosNodeHolder> valueType;

    /**
     * Neither argument is checked, so a null node or value type is stored as given.
     */
    public TypedCosNode(d_2 node, Class valueType) {
        this.node = node;
        this.valueType = valueType;
    }

    @Override
    public d_2 getNode() {
        return node;
    }
}
