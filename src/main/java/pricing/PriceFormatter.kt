package pricing

import app.util.formatCents

object PriceFormatter {
    /** Fen shown in yuan, e.g. 1250 gives "¥12.5". */
    fun format(fen: Long): String = fen.formatCents()
}
