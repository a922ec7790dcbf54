package format

/** [number] in two digits at least, e.g. 5 -> "05"; a number below [floor] shows as [floor]. */
fun padNumber(number: Int, floor: Int): String = number.coerceAtLeast(floor).toString().padStart(2, '0')
