/*
 * Listener passed to the QQ party share; it adds nothing to TencentUiListener.
 */
package com.zalnelix.ui.party.UserPartyDetail

import com.zalnelix.repository.tencent.TencentUiListener

class PartyQqShareListener : TencentUiListener()
