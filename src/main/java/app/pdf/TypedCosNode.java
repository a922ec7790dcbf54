package app.pdf;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

/**
 * Holds a PDFBox COS node together with the type of value the node represents.
 */
public class TypedCosNode implements COSObjectable {
    private final COSDictionary node;
    private Class<? extends COSObjectable> valueType;

    /**
     * Neither argument is checked, so a null node or value type is stored as given.
     */
    public TypedCosNode(COSDictionary node, Class valueType) {
        this.node = node;
        this.valueType = valueType;
    }

    @Override
    public COSDictionary getCOSObject() {
        return node;
    }
}
