/*
 * Function object that maps Unit to an empty string on every call.
 */
package com.zalnelix.repository.http

object EmptyStringMapper : (Unit) -> String {
	override fun invoke(it: Unit): String {
		return ""
	}
}
