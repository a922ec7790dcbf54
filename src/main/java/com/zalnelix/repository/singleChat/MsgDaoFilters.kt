package com.zalnelix.repository.singleChat

import app.geo.NoticeMsgEntity
import app.geo.SystemMsgEntity
import app.storage.dao.MessageDao
import app.storage.dao.NoticeMsgDao
import com.zalnelix.BitApplication

/** The notices of a fetched page that the user has not stored yet. */
fun NoticeMsgDao.filterNew(userId: Long, list: List<NoticeMsgEntity>, app: BitApplication): List<NoticeMsgEntity> =
    list.filter { findExisting(userId, it.fromId, it.kind, it.sourceId, it.time) == null }

/** The system messages of a fetched page that the user has not stored yet. */
fun MessageDao.filterNew(userId: Long, list: List<SystemMsgEntity>, app: BitApplication): List<SystemMsgEntity> =
    list.filter { findExisting(userId, it.sourceId, it.kind, it.time) == null }
