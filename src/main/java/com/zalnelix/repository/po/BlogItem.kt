package com.zalnelix.repository.po

/**
 * One row of a settings list: [key] tells the page which row was tapped; the row shows an icon
 * ([bum] a URL, [bum2] an icon-font glyph) when [isImg], a red dot when [isankey], [value] on the
 * right when [isvalue] and an arrow when [islow].
 */
data class BlogItem(
    val key: Int,
    val title: String,
    val isImg: Boolean = false,
    val bum: String? = null,
    val bum2: Int? = null,
    val isankey: Boolean = false,
    val isvalue: Boolean = false,
    val value: String = "",
    val islow: Boolean = true,
    val icon: Int? = null,
) {
    /** A row as AccountBindingState lists it: [label] as the title, [rightText] as the value, [showArrow] as the arrow, [icon] a drawable. */
    constructor(key: Int, icon: Int? = null, isNew: Boolean = false, label: String, clickable: Boolean = true, rightText: String = "", showArrow: Boolean = true) :
        this(key, label, isvalue = rightText.isNotEmpty(), value = rightText, islow = showArrow, icon = icon)
    /** A row by its [id]; a switch row ([isSwitch]) shows no arrow. */
    constructor(id: Int, isSwitch: Boolean, title: String) : this(key = id, title = title, islow = !isSwitch)
}
