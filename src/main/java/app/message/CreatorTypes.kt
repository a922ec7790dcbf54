/*
 * Maps integer creator codes to BlogCategory values, and those categories to Chinese display
 * labels. A code is first turned into a category with creatorTypeOf, then shown with creatorLabel.
 */
package app.message

abstract class CreatorTypes {
    companion object {
        const val CREATION_NONE: Int = 0
        const val CREATION_MUSIC: Int = 1
        const val CREATION_TRAVEL: Int = 2
        const val CREATION_OUTDOOR: Int = 3
        const val CREATION_FOOD: Int = 4
        const val CREATION_VLOG: Int = 5
        const val CREATION_ENTERTAINMENT: Int = 6
        const val CREATION_PHOTOGRAPHY: Int = 7

        /**
         * The when lists every BlogCategory case without an else, so adding a category without a
         * label here stops this from compiling.
         */
        fun creatorLabel(creatorType: BlogCategory): String {
            return when (creatorType) {
                BlogCategory.NONE -> "普通用户"
                BlogCategory.MUSIC -> "音乐博主"
                BlogCategory.TRAVEL -> "旅行博主"
                BlogCategory.OUTDOOR -> "户外博主"
                BlogCategory.FOOD -> "美食博主"
                BlogCategory.VLOG -> "Vlog博主"
                BlogCategory.ENTERTAINMENT -> "娱乐博主"
                BlogCategory.PHOTOGRAPHY -> "摄影博主"
            }
        }

        /**
         * CREATION_NONE and any unlisted code, such as 9 or -1, fall to BlogCategory.NONE, which
         * creatorLabel shows as 普通用户.
         */
        fun creatorTypeOf(code: Int) = when (code) {
            CREATION_MUSIC -> BlogCategory.MUSIC
            CREATION_TRAVEL -> BlogCategory.TRAVEL
            CREATION_OUTDOOR -> BlogCategory.OUTDOOR
            CREATION_FOOD -> BlogCategory.FOOD
            CREATION_VLOG -> BlogCategory.VLOG
            CREATION_ENTERTAINMENT -> BlogCategory.ENTERTAINMENT
            CREATION_PHOTOGRAPHY -> BlogCategory.PHOTOGRAPHY
            else -> { BlogCategory.NONE }
        }
    }

}
