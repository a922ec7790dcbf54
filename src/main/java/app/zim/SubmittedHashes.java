package app.zim;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * MD5s of the validate requests sent in this process.
 */
public final class SubmittedHashes {
    public static final Set<String> hashes = Collections.synchronizedSet(new HashSet<String>());

    private SubmittedHashes() {
    }
}
