/*
 * Maps between party models: a base DTO is copied into the recommend-list DTO, and that DTO is
 * reduced to the grid card item.
 */
package party

import model.PartyItem

/**
 * Any RecommendPartyBaseDto property not named in this call keeps its constructor default, because
 * this DTO supplies no value for it.
 */
fun PartyBaseDto.toParty(): RecommendPartyBaseDto {
    return RecommendPartyBaseDto(
        id = id,
        title = title,
        description = description,
        isPaid = isPaid,
        price = price,
        participants = participants,
        address = address,
        addressName = addressName,
        cover = cover,
        startTime = startTime,
        endTime = endTime,
        status = status,
        currentJoined = currentJoined,
        registrationStartTime = registrationStartTime,
        registrationEndTime = registrationEndTime,
    )
}

/** The party as the party home's grid card shows it: cover, collects, place and start time. */
fun RecommendPartyBaseDto.toPartyItem(): PartyItem = PartyItem(
    coverUrl = cover.ifEmpty { topImages.firstOrNull().orEmpty() },
    collectCount = collects,
    title = title,
    subtitle = addressName,
    isPaid = isPaid,
    price = price,
    extraInfo = startTime,
)
