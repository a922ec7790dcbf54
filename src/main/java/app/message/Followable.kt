/*
 * Followable is a follow-visibility setting that converts to and from a byte code and supplies the
 * Compose string and SVG path shown for each setting. Codes run None 0, Fans 1, Follows 2, Friends
 * 3, All 4, which differs from declaration order, so the ordinal cannot stand in for the code.
 */
package app.message

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnelix.StringResourceIds

enum class Followable {
    All,
    Fans,
    Friends,
    Follows,
    None;

    fun toCode(): Byte {
        return when(this) {
            None -> 0
            Fans -> 1
            Follows -> 2
            Friends -> 3
            All -> 4
        }.toByte()
    }

    companion object {
        /**
         * This is the inverse of toCode, and any value outside 0..4 becomes None, so fromCode(7)
         * and fromCode(-1) both give None.
         */
        fun fromCode(value: Int): Followable {
            return when(value) {
                0 -> Followable.None
                1 -> Fans
                2 -> Follows
                3 -> Friends
                4 -> All
                else -> Followable.None
            }
        }

        @Composable
        fun getUiDownloadable(downloadable: Followable): String {
            return when(downloadable) {
                Followable.All -> stringResource(StringResourceIds.followable_all)
                Followable.Friends -> stringResource(StringResourceIds.followable_friend)
                Followable.Follows -> stringResource(StringResourceIds.followable_follow)
                Followable.Fans -> stringResource(StringResourceIds.followable_fans)
                Followable.None -> stringResource(StringResourceIds.followable_self)
            }
        }

        @Composable
        fun getUiDownloadableSvg(downloadable: Followable): String {
            return when(downloadable) {
                All -> "svg/follow_open.svg"
                Friends -> "svg/follow_friend.svg"
                Follows -> "svg/follow_fans.svg"
                // Follows and Fans resolve to the same icon path.
                Fans ->  "svg/follow_fans.svg"
                Followable.None -> "svg/follow_cannot.svg"
            }
        }
    }
}
