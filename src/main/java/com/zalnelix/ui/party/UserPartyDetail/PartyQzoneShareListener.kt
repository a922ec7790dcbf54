/*
 * Listener passed to the party image share; it adds nothing to TencentUiListener.
 */
package com.zalnelix.ui.party.UserPartyDetail

import com.zalnelix.repository.tencent.TencentUiListener

class PartyQzoneShareListener : TencentUiListener()
