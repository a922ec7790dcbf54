/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.zalnelix.ui.community;

public abstract class CommunityHelper {
}
