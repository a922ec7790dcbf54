/*
 * Declares an empty abstract class with no members, which cannot be instantiated directly.
 */
package com.zalnelix.ui.profile;

public abstract class ProfileBase {}
