/*
 * Projects a system message onto its kind, source id and time, dropping its other fields.
 */
package app.geo

fun SystemMsgEntity.toUnique(): SystemMsgUnique = SystemMsgUnique(kind = kind, sourceId = sourceId, time)
