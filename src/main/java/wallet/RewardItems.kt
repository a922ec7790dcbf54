package wallet

import app.dto.resp.OutRewardDto
import resp.InRewardDto

/** A tip the user gave (findMyTip). */
typealias RewardHistoryBeam = OutRewardDto

/** A tip a post received (getTipByBolgId). */
typealias RewardDto = InRewardDto
