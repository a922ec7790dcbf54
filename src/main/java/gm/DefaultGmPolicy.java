/*
 * Implements GmPolicy without declaring any members; GmStrategy starts with it as its policy.
 */
package gm;

public class DefaultGmPolicy implements GmPolicy {
}
