/*
 * Base for wrappers that expose one COSDictionary to PDFBox as their COS object; the dictionary is
 * fixed at construction.
 */
package app.pdf;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

public abstract class AbstractCosNode implements COSObjectable {
    private AbstractCosNode parent;
    private final COSDictionary node;

    public AbstractCosNode(COSDictionary node) {
        this.node = node;
    }

    @Override
    public COSDictionary getCOSObject() {
        return node;
    }
}
