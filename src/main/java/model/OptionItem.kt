package model

/** One entry of an option list: the words it shows. */
class OptionItem(val label: String) {
    companion object {
        fun labelOf(item: OptionItem): String = item.label
    }
}
