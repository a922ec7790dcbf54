/*
 * Checks that every static Int field of the listed holder classes, read by reflection, is a
 * resource id in the running app whose entry name equals the field's name, collecting the names of
 * any that differ.
 */
package com.zalnelix

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier

/** The decompiled Java reads resources through the holders' fixed numeric ids: each must name its resource in the built app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceIdsTest {
    @Test
    fun holderIdsNameTheirResources() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        val holders = listOf(ColorRes::class.java, DimenRes::class.java, DrawableRes::class.java, IconFontRes::class.java,
            IdRes::class.java, MipmapRes::class.java, RawRes::class.java, StringResourceIds::class.java)
        // Only static Int fields count, so getInt(null) reads them with no instance; an id naming
        // no resource makes getResourceEntryName throw, failing the test.
        val wrong = holders.flatMap { h -> h.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == Int::class.java } }
            .filter { res.getResourceEntryName(it.getInt(null)) != it.name }
            .map { it.name }
        // Comparing against an empty list makes a failure print every mismatched field name at
        // once.
        assertEquals(emptyList<String>(), wrong)
    }
}
