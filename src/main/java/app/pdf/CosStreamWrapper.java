package app.pdf;

import com.tom_roush.pdfbox.cos.b_2;
import com.tom_roush.pdfbox.cos.g_2;
import com.tom_roush.pdfbox.cos.i;
import com.tom_roush.pdfbox.cos.n_2;

import app.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CosStreamWrapper implements CosNodeHolder {
    private final n_2 stream;

    public CosStreamWrapper(n_2 stream) {
        this.stream = stream;
    }

    /**
     * Opens a new input stream on the underlying COS stream.
     */
    public g_2 openStream() {
        return stream.S1();
    }

    @Override
    public n_2 getNode() {
        return stream;
    }

    /**
     * Gives a FilterList over the FILTER entry when the node is an i, the node's elements when it
     * is an a_2, and null otherwise.
     */
    public List getFilters() {
        b_2 node = stream.Y1();
        List list = null;
        if (node instanceof i) {
            i dict = (i) node;
            list = new FilterList(dict, dict, stream, i.FILTER);
        } else if (node instanceof com.tom_roush.pdfbox.cos.a_2) {
            list = ((com.tom_roush.pdfbox.cos.a_2) node).toList();
        }
        return list;
    }

    /**
     * Returns the stream's LENGTH entry, defaulting to 0.
     */
    public int getLength() {
        return stream.N0(i.LENGTH, 0);
    }

    /**
     * The stream is closed in finally even when reading throws; the null check covers openStream
     * failing.
     */
    public byte[] readBytes() throws IOException {
        InputStream in = null;
        try {
            in = openStream();
            return StreamUtils.readBytes(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
