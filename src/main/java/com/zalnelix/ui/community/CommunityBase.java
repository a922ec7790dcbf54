/*
 * Declares an abstract class with no fields, methods or state.
 */
package com.zalnelix.ui.community;

public abstract class CommunityBase {
}
