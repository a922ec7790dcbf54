/*
 * Empty subclass of TencentUiListener that adds no members and overrides nothing.
 */
package com.zalnelix.business.party.partyDetail

import com.zalnelix.repository.tencent.TencentUiListener

class PlaceholderCommentStateB: TencentUiListener()
