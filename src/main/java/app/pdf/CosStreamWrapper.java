package app.pdf;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSInputStream;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.common.COSArrayList;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CosStreamWrapper implements COSObjectable {
    private final COSStream stream;

    public CosStreamWrapper(COSStream stream) {
        this.stream = stream;
    }

    /**
     * Opens a new input stream on the underlying COS stream.
     */
    public COSInputStream openStream() throws IOException {
        return stream.createInputStream();
    }

    @Override
    public COSStream getCOSObject() {
        return stream;
    }

    /**
     * Gives a COSArrayList over the FILTER entry when the node is a COSName, the node's elements when it
     * is a COSArray, and null otherwise.
     */
    public List getFilters() {
        COSBase node = stream.getFilters();
        List list = null;
        if (node instanceof COSName) {
            COSName dict = (COSName) node;
            list = new COSArrayList(dict, dict, stream, COSName.FILTER);
        } else if (node instanceof COSArray) {
            list = ((COSArray) node).toList();
        }
        return list;
    }

    /**
     * Returns the stream's LENGTH entry, defaulting to 0.
     */
    public int getLength() {
        return stream.getInt(COSName.LENGTH, 0);
    }

    /**
     * The stream is closed in finally even when reading throws; the null check covers openStream
     * failing.
     */
    public byte[] readBytes() throws IOException {
        InputStream in = null;
        try {
            in = openStream();
            return IOUtils.toByteArray(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
