/*
 * Holds one fixed, in-memory tree of administrative areas and hands it out through a single shared
 * accessor. Each entry carries its own id, its parent's id, a display name, a six-digit area code,
 * a depth level and a trailing 0. The parent ids link the entries into a three-level tree with
 * exactly one root. Nothing is loaded or computed at run time: the list is built once during class
 * initialization. getData, reached through INSTANCE, returns that same list on every call. Any
 * parent, child or code lookup has to be done by the caller against this list, since no search
 * method exists here.
 */
package app.region;

import app.geo.AdministrativeAreaEntity;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Fixed list of administrative areas with their parent ids, area codes and levels.
 */
public final class SichuanRegions {
  /**
   * The one instance through which callers reach getData, which is an instance method even though
   * it only reads static state. Static fields initialize in textual order, so this object is built
   * before data is assigned. Code added to a constructor that read data would therefore see null.
   * Outside callers are unaffected, because class initialization finishes before they can obtain
   * this reference.
   */
  public static final SichuanRegions INSTANCE = new SichuanRegions();

  /**
   * Holds 205 entries with consecutive ids 2284 to 2488, laid out depth-first. The level 1 root
   * (id 2284, parent -1, code 510000) comes first. Each of the 21 level 2 entries is then followed
   * directly by its level 3 children, whose parent id is that entry's id. Because of this, id
   * minus 2284 is the list index: 2290 minus 2284 gives index 6, which is 成华区. Ids and codes both
   * strictly increase down the list. Codes nest by digits, so 510104 divided by 100 and multiplied
   * by 100 gives its parent's code, 510100.
   */
  private static final List<AdministrativeAreaEntity> data = CollectionsKt.listOf(new AdministrativeAreaEntity[] {
      new AdministrativeAreaEntity(2284L, -1L, "四川省", 510000, 1, 0),
      new AdministrativeAreaEntity(2285L, 2284L, "成都市", 510100, 2, 0),
      new AdministrativeAreaEntity(2286L, 2285L, "锦江区", 510104, 3, 0),
      new AdministrativeAreaEntity(2287L, 2285L, "青羊区", 510105, 3, 0),
      new AdministrativeAreaEntity(2288L, 2285L, "金牛区", 510106, 3, 0),
      new AdministrativeAreaEntity(2289L, 2285L, "武侯区", 510107, 3, 0),
      new AdministrativeAreaEntity(2290L, 2285L, "成华区", 510108, 3, 0),
      new AdministrativeAreaEntity(2291L, 2285L, "龙泉驿区", 510112, 3, 0),
      new AdministrativeAreaEntity(2292L, 2285L, "青白江区", 510113, 3, 0),
      new AdministrativeAreaEntity(2293L, 2285L, "新都区", 510114, 3, 0),
      new AdministrativeAreaEntity(2294L, 2285L, "温江区", 510115, 3, 0),
      new AdministrativeAreaEntity(2295L, 2285L, "双流区", 510116, 3, 0),
      new AdministrativeAreaEntity(2296L, 2285L, "郫都区", 510117, 3, 0),
      new AdministrativeAreaEntity(2297L, 2285L, "新津区", 510118, 3, 0),
      new AdministrativeAreaEntity(2298L, 2285L, "金堂县", 510121, 3, 0),
      new AdministrativeAreaEntity(2299L, 2285L, "大邑县", 510129, 3, 0),
      new AdministrativeAreaEntity(2300L, 2285L, "蒲江县", 510131, 3, 0),
      new AdministrativeAreaEntity(2301L, 2285L, "都江堰市", 510181, 3, 0),
      new AdministrativeAreaEntity(2302L, 2285L, "彭州市", 510182, 3, 0),
      new AdministrativeAreaEntity(2303L, 2285L, "邛崃市", 510183, 3, 0),
      new AdministrativeAreaEntity(2304L, 2285L, "崇州市", 510184, 3, 0),
      new AdministrativeAreaEntity(2305L, 2285L, "简阳市", 510185, 3, 0),
      new AdministrativeAreaEntity(2306L, 2284L, "自贡市", 510300, 2, 0),
      new AdministrativeAreaEntity(2307L, 2306L, "自流井区", 510302, 3, 0),
      new AdministrativeAreaEntity(2308L, 2306L, "贡井区", 510303, 3, 0),
      new AdministrativeAreaEntity(2309L, 2306L, "大安区", 510304, 3, 0),
      new AdministrativeAreaEntity(2310L, 2306L, "沿滩区", 510311, 3, 0),
      new AdministrativeAreaEntity(2311L, 2306L, "荣县", 510321, 3, 0),
      new AdministrativeAreaEntity(2312L, 2306L, "富顺县", 510322, 3, 0),
      new AdministrativeAreaEntity(2313L, 2284L, "攀枝花市", 510400, 2, 0),
      new AdministrativeAreaEntity(2314L, 2313L, "东区", 510402, 3, 0),
      new AdministrativeAreaEntity(2315L, 2313L, "西区", 510403, 3, 0),
      new AdministrativeAreaEntity(2316L, 2313L, "仁和区", 510411, 3, 0),
      new AdministrativeAreaEntity(2317L, 2313L, "米易县", 510421, 3, 0),
      new AdministrativeAreaEntity(2318L, 2313L, "盐边县", 510422, 3, 0),
      new AdministrativeAreaEntity(2319L, 2284L, "泸州市", 510500, 2, 0),
      new AdministrativeAreaEntity(2320L, 2319L, "江阳区", 510502, 3, 0),
      new AdministrativeAreaEntity(2321L, 2319L, "纳溪区", 510503, 3, 0),
      new AdministrativeAreaEntity(2322L, 2319L, "龙马潭区", 510504, 3, 0),
      new AdministrativeAreaEntity(2323L, 2319L, "泸县", 510521, 3, 0),
      new AdministrativeAreaEntity(2324L, 2319L, "合江县", 510522, 3, 0),
      new AdministrativeAreaEntity(2325L, 2319L, "叙永县", 510524, 3, 0),
      new AdministrativeAreaEntity(2326L, 2319L, "古蔺县", 510525, 3, 0),
      new AdministrativeAreaEntity(2327L, 2284L, "德阳市", 510600, 2, 0),
      new AdministrativeAreaEntity(2328L, 2327L, "旌阳区", 510603, 3, 0),
      new AdministrativeAreaEntity(2329L, 2327L, "罗江区", 510604, 3, 0),
      new AdministrativeAreaEntity(2330L, 2327L, "中江县", 510623, 3, 0),
      new AdministrativeAreaEntity(2331L, 2327L, "广汉市", 510681, 3, 0),
      new AdministrativeAreaEntity(2332L, 2327L, "什邡市", 510682, 3, 0),
      new AdministrativeAreaEntity(2333L, 2327L, "绵竹市", 510683, 3, 0),
      new AdministrativeAreaEntity(2334L, 2284L, "绵阳市", 510700, 2, 0),
      new AdministrativeAreaEntity(2335L, 2334L, "涪城区", 510703, 3, 0),
      new AdministrativeAreaEntity(2336L, 2334L, "游仙区", 510704, 3, 0),
      new AdministrativeAreaEntity(2337L, 2334L, "安州区", 510705, 3, 0),
      new AdministrativeAreaEntity(2338L, 2334L, "三台县", 510722, 3, 0),
      new AdministrativeAreaEntity(2339L, 2334L, "盐亭县", 510723, 3, 0),
      new AdministrativeAreaEntity(2340L, 2334L, "梓潼县", 510725, 3, 0),
      new AdministrativeAreaEntity(2341L, 2334L, "北川羌族自治县", 510726, 3, 0),
      new AdministrativeAreaEntity(2342L, 2334L, "平武县", 510727, 3, 0),
      new AdministrativeAreaEntity(2343L, 2334L, "江油市", 510781, 3, 0),
      new AdministrativeAreaEntity(2344L, 2284L, "广元市", 510800, 2, 0),
      new AdministrativeAreaEntity(2345L, 2344L, "利州区", 510802, 3, 0),
      new AdministrativeAreaEntity(2346L, 2344L, "昭化区", 510811, 3, 0),
      new AdministrativeAreaEntity(2347L, 2344L, "朝天区", 510812, 3, 0),
      new AdministrativeAreaEntity(2348L, 2344L, "旺苍县", 510821, 3, 0),
      new AdministrativeAreaEntity(2349L, 2344L, "青川县", 510822, 3, 0),
      new AdministrativeAreaEntity(2350L, 2344L, "剑阁县", 510823, 3, 0),
      new AdministrativeAreaEntity(2351L, 2344L, "苍溪县", 510824, 3, 0),
      new AdministrativeAreaEntity(2352L, 2284L, "遂宁市", 510900, 2, 0),
      new AdministrativeAreaEntity(2353L, 2352L, "船山区", 510903, 3, 0),
      new AdministrativeAreaEntity(2354L, 2352L, "安居区", 510904, 3, 0),
      new AdministrativeAreaEntity(2355L, 2352L, "蓬溪县", 510921, 3, 0),
      new AdministrativeAreaEntity(2356L, 2352L, "大英县", 510923, 3, 0),
      new AdministrativeAreaEntity(2357L, 2352L, "射洪市", 510981, 3, 0),
      new AdministrativeAreaEntity(2358L, 2284L, "内江市", 511000, 2, 0),
      new AdministrativeAreaEntity(2359L, 2358L, "市中区", 511002, 3, 0),
      new AdministrativeAreaEntity(2360L, 2358L, "东兴区", 511011, 3, 0),
      new AdministrativeAreaEntity(2361L, 2358L, "威远县", 511024, 3, 0),
      new AdministrativeAreaEntity(2362L, 2358L, "资中县", 511025, 3, 0),
      new AdministrativeAreaEntity(2363L, 2358L, "隆昌市", 511083, 3, 0),
      new AdministrativeAreaEntity(2364L, 2284L, "乐山市", 511100, 2, 0),
      new AdministrativeAreaEntity(2365L, 2364L, "市中区", 511102, 3, 0),
      new AdministrativeAreaEntity(2366L, 2364L, "沙湾区", 511111, 3, 0),
      new AdministrativeAreaEntity(2367L, 2364L, "五通桥区", 511112, 3, 0),
      new AdministrativeAreaEntity(2368L, 2364L, "金口河区", 511113, 3, 0),
      new AdministrativeAreaEntity(2369L, 2364L, "犍为县", 511123, 3, 0),
      new AdministrativeAreaEntity(2370L, 2364L, "井研县", 511124, 3, 0),
      new AdministrativeAreaEntity(2371L, 2364L, "夹江县", 511126, 3, 0),
      new AdministrativeAreaEntity(2372L, 2364L, "沐川县", 511129, 3, 0),
      new AdministrativeAreaEntity(2373L, 2364L, "峨边彝族自治县", 511132, 3, 0),
      new AdministrativeAreaEntity(2374L, 2364L, "马边彝族自治县", 511133, 3, 0),
      new AdministrativeAreaEntity(2375L, 2364L, "峨眉山市", 511181, 3, 0),
      new AdministrativeAreaEntity(2376L, 2284L, "南充市", 511300, 2, 0),
      new AdministrativeAreaEntity(2377L, 2376L, "顺庆区", 511302, 3, 0),
      new AdministrativeAreaEntity(2378L, 2376L, "高坪区", 511303, 3, 0),
      new AdministrativeAreaEntity(2379L, 2376L, "嘉陵区", 511304, 3, 0),
      new AdministrativeAreaEntity(2380L, 2376L, "南部县", 511321, 3, 0),
      new AdministrativeAreaEntity(2381L, 2376L, "营山县", 511322, 3, 0),
      new AdministrativeAreaEntity(2382L, 2376L, "蓬安县", 511323, 3, 0),
      new AdministrativeAreaEntity(2383L, 2376L, "仪陇县", 511324, 3, 0),
      new AdministrativeAreaEntity(2384L, 2376L, "西充县", 511325, 3, 0),
      new AdministrativeAreaEntity(2385L, 2376L, "阆中市", 511381, 3, 0),
      new AdministrativeAreaEntity(2386L, 2284L, "眉山市", 511400, 2, 0),
      new AdministrativeAreaEntity(2387L, 2386L, "东坡区", 511402, 3, 0),
      new AdministrativeAreaEntity(2388L, 2386L, "彭山区", 511403, 3, 0),
      new AdministrativeAreaEntity(2389L, 2386L, "仁寿县", 511421, 3, 0),
      new AdministrativeAreaEntity(2390L, 2386L, "洪雅县", 511423, 3, 0),
      new AdministrativeAreaEntity(2391L, 2386L, "丹棱县", 511424, 3, 0),
      new AdministrativeAreaEntity(2392L, 2386L, "青神县", 511425, 3, 0),
      new AdministrativeAreaEntity(2393L, 2284L, "宜宾市", 511500, 2, 0),
      new AdministrativeAreaEntity(2394L, 2393L, "翠屏区", 511502, 3, 0),
      new AdministrativeAreaEntity(2395L, 2393L, "南溪区", 511503, 3, 0),
      new AdministrativeAreaEntity(2396L, 2393L, "叙州区", 511504, 3, 0),
      new AdministrativeAreaEntity(2397L, 2393L, "江安县", 511523, 3, 0),
      new AdministrativeAreaEntity(2398L, 2393L, "长宁县", 511524, 3, 0),
      new AdministrativeAreaEntity(2399L, 2393L, "高县", 511525, 3, 0),
      new AdministrativeAreaEntity(2400L, 2393L, "珙县", 511526, 3, 0),
      new AdministrativeAreaEntity(2401L, 2393L, "筠连县", 511527, 3, 0),
      new AdministrativeAreaEntity(2402L, 2393L, "兴文县", 511528, 3, 0),
      new AdministrativeAreaEntity(2403L, 2393L, "屏山县", 511529, 3, 0),
      new AdministrativeAreaEntity(2404L, 2284L, "广安市", 511600, 2, 0),
      new AdministrativeAreaEntity(2405L, 2404L, "广安区", 511602, 3, 0),
      new AdministrativeAreaEntity(2406L, 2404L, "前锋区", 511603, 3, 0),
      new AdministrativeAreaEntity(2407L, 2404L, "岳池县", 511621, 3, 0),
      new AdministrativeAreaEntity(2408L, 2404L, "武胜县", 511622, 3, 0),
      new AdministrativeAreaEntity(2409L, 2404L, "邻水县", 511623, 3, 0),
      new AdministrativeAreaEntity(2410L, 2404L, "华蓥市", 511681, 3, 0),
      new AdministrativeAreaEntity(2411L, 2284L, "达州市", 511700, 2, 0),
      new AdministrativeAreaEntity(2412L, 2411L, "通川区", 511702, 3, 0),
      new AdministrativeAreaEntity(2413L, 2411L, "达川区", 511703, 3, 0),
      new AdministrativeAreaEntity(2414L, 2411L, "宣汉县", 511722, 3, 0),
      new AdministrativeAreaEntity(2415L, 2411L, "开江县", 511723, 3, 0),
      new AdministrativeAreaEntity(2416L, 2411L, "大竹县", 511724, 3, 0),
      new AdministrativeAreaEntity(2417L, 2411L, "渠县", 511725, 3, 0),
      new AdministrativeAreaEntity(2418L, 2411L, "万源市", 511781, 3, 0),
      new AdministrativeAreaEntity(2419L, 2284L, "雅安市", 511800, 2, 0),
      new AdministrativeAreaEntity(2420L, 2419L, "雨城区", 511802, 3, 0),
      new AdministrativeAreaEntity(2421L, 2419L, "名山区", 511803, 3, 0),
      new AdministrativeAreaEntity(2422L, 2419L, "荥经县", 511822, 3, 0),
      new AdministrativeAreaEntity(2423L, 2419L, "汉源县", 511823, 3, 0),
      new AdministrativeAreaEntity(2424L, 2419L, "石棉县", 511824, 3, 0),
      new AdministrativeAreaEntity(2425L, 2419L, "天全县", 511825, 3, 0),
      new AdministrativeAreaEntity(2426L, 2419L, "芦山县", 511826, 3, 0),
      new AdministrativeAreaEntity(2427L, 2419L, "宝兴县", 511827, 3, 0),
      new AdministrativeAreaEntity(2428L, 2284L, "巴中市", 511900, 2, 0),
      new AdministrativeAreaEntity(2429L, 2428L, "巴州区", 511902, 3, 0),
      new AdministrativeAreaEntity(2430L, 2428L, "恩阳区", 511903, 3, 0),
      new AdministrativeAreaEntity(2431L, 2428L, "通江县", 511921, 3, 0),
      new AdministrativeAreaEntity(2432L, 2428L, "南江县", 511922, 3, 0),
      new AdministrativeAreaEntity(2433L, 2428L, "平昌县", 511923, 3, 0),
      new AdministrativeAreaEntity(2434L, 2284L, "资阳市", 512000, 2, 0),
      new AdministrativeAreaEntity(2435L, 2434L, "雁江区", 512002, 3, 0),
      new AdministrativeAreaEntity(2436L, 2434L, "安岳县", 512021, 3, 0),
      new AdministrativeAreaEntity(2437L, 2434L, "乐至县", 512022, 3, 0),
      new AdministrativeAreaEntity(2438L, 2284L, "阿坝藏族羌族自治州", 513200, 2, 0),
      new AdministrativeAreaEntity(2439L, 2438L, "马尔康市", 513201, 3, 0),
      new AdministrativeAreaEntity(2440L, 2438L, "汶川县", 513221, 3, 0),
      new AdministrativeAreaEntity(2441L, 2438L, "理县", 513222, 3, 0),
      new AdministrativeAreaEntity(2442L, 2438L, "茂县", 513223, 3, 0),
      new AdministrativeAreaEntity(2443L, 2438L, "松潘县", 513224, 3, 0),
      new AdministrativeAreaEntity(2444L, 2438L, "九寨沟县", 513225, 3, 0),
      new AdministrativeAreaEntity(2445L, 2438L, "金川县", 513226, 3, 0),
      new AdministrativeAreaEntity(2446L, 2438L, "小金县", 513227, 3, 0),
      new AdministrativeAreaEntity(2447L, 2438L, "黑水县", 513228, 3, 0),
      new AdministrativeAreaEntity(2448L, 2438L, "壤塘县", 513230, 3, 0),
      new AdministrativeAreaEntity(2449L, 2438L, "阿坝县", 513231, 3, 0),
      new AdministrativeAreaEntity(2450L, 2438L, "若尔盖县", 513232, 3, 0),
      new AdministrativeAreaEntity(2451L, 2438L, "红原县", 513233, 3, 0),
      new AdministrativeAreaEntity(2452L, 2284L, "甘孜藏族自治州", 513300, 2, 0),
      new AdministrativeAreaEntity(2453L, 2452L, "康定市", 513301, 3, 0),
      new AdministrativeAreaEntity(2454L, 2452L, "泸定县", 513322, 3, 0),
      new AdministrativeAreaEntity(2455L, 2452L, "丹巴县", 513323, 3, 0),
      new AdministrativeAreaEntity(2456L, 2452L, "九龙县", 513324, 3, 0),
      new AdministrativeAreaEntity(2457L, 2452L, "雅江县", 513325, 3, 0),
      new AdministrativeAreaEntity(2458L, 2452L, "道孚县", 513326, 3, 0),
      new AdministrativeAreaEntity(2459L, 2452L, "炉霍县", 513327, 3, 0),
      new AdministrativeAreaEntity(2460L, 2452L, "甘孜县", 513328, 3, 0),
      new AdministrativeAreaEntity(2461L, 2452L, "新龙县", 513329, 3, 0),
      new AdministrativeAreaEntity(2462L, 2452L, "德格县", 513330, 3, 0),
      new AdministrativeAreaEntity(2463L, 2452L, "白玉县", 513331, 3, 0),
      new AdministrativeAreaEntity(2464L, 2452L, "石渠县", 513332, 3, 0),
      new AdministrativeAreaEntity(2465L, 2452L, "色达县", 513333, 3, 0),
      new AdministrativeAreaEntity(2466L, 2452L, "理塘县", 513334, 3, 0),
      new AdministrativeAreaEntity(2467L, 2452L, "巴塘县", 513335, 3, 0),
      new AdministrativeAreaEntity(2468L, 2452L, "乡城县", 513336, 3, 0),
      new AdministrativeAreaEntity(2469L, 2452L, "稻城县", 513337, 3, 0),
      new AdministrativeAreaEntity(2470L, 2452L, "得荣县", 513338, 3, 0),
      new AdministrativeAreaEntity(2471L, 2284L, "凉山彝族自治州", 513400, 2, 0),
      new AdministrativeAreaEntity(2472L, 2471L, "西昌市", 513401, 3, 0),
      new AdministrativeAreaEntity(2473L, 2471L, "木里藏族自治县", 513422, 3, 0),
      new AdministrativeAreaEntity(2474L, 2471L, "盐源县", 513423, 3, 0),
      new AdministrativeAreaEntity(2475L, 2471L, "德昌县", 513424, 3, 0),
      new AdministrativeAreaEntity(2476L, 2471L, "会理县", 513425, 3, 0),
      new AdministrativeAreaEntity(2477L, 2471L, "会东县", 513426, 3, 0),
      new AdministrativeAreaEntity(2478L, 2471L, "宁南县", 513427, 3, 0),
      new AdministrativeAreaEntity(2479L, 2471L, "普格县", 513428, 3, 0),
      new AdministrativeAreaEntity(2480L, 2471L, "布拖县", 513429, 3, 0),
      new AdministrativeAreaEntity(2481L, 2471L, "金阳县", 513430, 3, 0),
      new AdministrativeAreaEntity(2482L, 2471L, "昭觉县", 513431, 3, 0),
      new AdministrativeAreaEntity(2483L, 2471L, "喜德县", 513432, 3, 0),
      new AdministrativeAreaEntity(2484L, 2471L, "冕宁县", 513433, 3, 0),
      new AdministrativeAreaEntity(2485L, 2471L, "越西县", 513434, 3, 0),
      new AdministrativeAreaEntity(2486L, 2471L, "甘洛县", 513435, 3, 0),
      new AdministrativeAreaEntity(2487L, 2471L, "美姑县", 513436, 3, 0),
      new AdministrativeAreaEntity(2488L, 2471L, "雷波县", 513437, 3, 0)
  });

  /**
   * Assigned exactly once, in the static block below, and never read by any code in this class. No
   * behaviour of getData or of the list depends on it.
   */
  public static final int $stable;

  static {
    // This block runs after INSTANCE and data are set, because static initializers run in textual
    // order. The value written here therefore cannot affect how the list is built.
    $stable = 8;
  }

  /**
   * Returns a raw List, so callers must cast elements to AdministrativeAreaEntity themselves, and
   * the compiler will not check those casts. No copy is made here, so every caller receives the
   * same object that the static field holds. If that list accepts changes, a change made by one
   * caller is visible to all others. Such a change could also break the depth-first order, the
   * id-to-index offset and the ascending ids and codes that lookups may rely on. Name matches are
   * ambiguous: 市中区 appears both as 2359 under 2358 and as 2365 under 2364. Lookups should
   * therefore use id or code.
   */
  public final List getData() {
    // Walking up from 成华区, parent id 2285 finds 成都市, whose parent id 2284 finds 四川省. That entry's
    // parent id, -1, matches no id in the list, so an upward walk ends after at most two steps.
    // Levels agree with this depth: every non-root entry's level is its parent's level plus one,
    // from 1 at the root to 3 at the leaves. Children of an entry sit in one contiguous run right
    // after it. For example, 成都市 owns ids 2286 to 2305, twenty entries, and 凉山彝族自治州 owns ids 2472
    // to 2488, seventeen entries ending the list.
    return data;
  }
}
