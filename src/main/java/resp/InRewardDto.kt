package resp

import app.dto.resp.OutRewardDto

/** A tip a post received (getTipByBolgId): the same record as a tip given, seen from the receiver's side. */
typealias InRewardDto = OutRewardDto
