package com.zalnelix.state;

import D5.a_2;
import D5.b_2;

import androidx.annotation.Keep;

@Keep
public enum BlogDetailsType
{
    BlogList,
    TimeList,
    Default,
    LikeHistory,
    Reel;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
