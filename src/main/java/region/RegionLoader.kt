/*
 * Builds the seed list for administrative areas by joining the region tables of app.region in a
 * fixed order. Every element is then cast to AdministrativeAreaEntity.
 */
package region

import app.geo.AdministrativeAreaEntity
import app.region.AdminRegions
import app.region.HubeiRegions
import app.region.AnhuiRegions
import app.region.BeijingRegions
import app.region.ChongqingRegions
import app.region.GuizhouDivisions
import app.region.HainanRegions
import app.region.HeilongjiangRegions
import app.region.HongKongDivisions
import app.region.HunanRegionData
import app.region.JilinRegionData
import app.region.MacauRegions
import app.region.RegionCatalog
import app.region.RegionData
import app.region.JiangsuRegions
import app.region.JiangxiRegions
import app.region.SichuanRegions
import app.region.RegionTable
import app.region.XizangRegions
import app.region.FujianRegions
import app.region.GuangxiRegions
import app.region.LiaoningRegions
import app.region.InnerMongoliaRegions
import app.region.NingxiaRegions
import app.region.ShaanxiDivisions
import app.region.TaiwanDivisions
import app.region.TianjinDivisions
import app.region.YunnanRegions

/**
 * The whole region list that seeds the administrative_areas table: every fixed table in app.region.
 */
object RegionLoader {
    /**
     * The outer list is typed List<*> because the tables expose their rows under different
     * properties, some as data and some as regions. flatten keeps the listed order and keeps
     * duplicates across tables, and an empty table adds nothing. The cast throws
     * ClassCastException on any row that is not an AdministrativeAreaEntity. A table that is not
     * listed here never reaches the result. Each call builds a new list.
     */
    fun load(): List<AdministrativeAreaEntity> = listOf<List<*>>(
        AdminRegions.INSTANCE.data, HubeiRegions.INSTANCE.data, AnhuiRegions.INSTANCE.data,
        BeijingRegions.INSTANCE.data, ChongqingRegions.INSTANCE.data, GuizhouDivisions.INSTANCE.data,
        HainanRegions.INSTANCE.data, HeilongjiangRegions.INSTANCE.data, HongKongDivisions.INSTANCE.data,
        HunanRegionData.INSTANCE.data, JilinRegionData.INSTANCE.data, MacauRegions.INSTANCE.data,
        RegionCatalog.INSTANCE.data, RegionData.INSTANCE.regions,
        JiangsuRegions.INSTANCE.data, JiangxiRegions.INSTANCE.regions, SichuanRegions.INSTANCE.data,
        RegionTable.INSTANCE.data, XizangRegions.INSTANCE.data, FujianRegions.INSTANCE.regions,
        GuangxiRegions.INSTANCE.data, LiaoningRegions.INSTANCE.data, InnerMongoliaRegions.INSTANCE.data,
        NingxiaRegions.INSTANCE.data, ShaanxiDivisions.INSTANCE.data, TaiwanDivisions.INSTANCE.data,
        TianjinDivisions.INSTANCE.data, YunnanRegions.INSTANCE.regions,
    ).flatten().map { it as AdministrativeAreaEntity }
}
