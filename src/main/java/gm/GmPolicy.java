package gm;

/**
 * The policy GmStrategy holds; DefaultGmPolicy is the one it starts with.
 */
public interface GmPolicy {
}
