// Stand-in for gd_compose (map styles).
package com.melody.map.gd_compose.model

enum class MapType { NORMAL, NIGHT }
