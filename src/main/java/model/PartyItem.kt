package model

/** A party as the party home's grid card (PartyHomeItem) shows it; price in fen, extraInfo its start time. */
data class PartyItem(
    val coverUrl: String = "",
    val collectCount: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val isPaid: Boolean = false,
    val price: Long = 0,
    val extraInfo: Long = 0,
)
