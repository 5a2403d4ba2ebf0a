// The table of named places behind the geocoder stand-in (GeoCoder), all in Shanghai: reverse geocoding and the
// place search both read it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class Place {
	static final String CITY = "上海";
	static final Place[] TABLE = {
		new Place("人民广场", "黄浦区", "上海市黄浦区人民大道", 31.2304, 121.4737),
		new Place("外滩", "黄浦区", "上海市黄浦区中山东一路", 31.2397, 121.4906),
		new Place("豫园", "黄浦区", "上海市黄浦区安仁街", 31.2272, 121.4921),
		new Place("新天地", "黄浦区", "上海市黄浦区太仓路", 31.2196, 121.4751),
		new Place("静安寺", "静安区", "上海市静安区南京西路", 31.2235, 121.4453),
		new Place("上海火车站", "静安区", "上海市静安区秣陵路", 31.2497, 121.4556),
		new Place("徐家汇", "徐汇区", "上海市徐汇区漕溪北路", 31.1955, 121.4374),
		new Place("上海南站", "徐汇区", "上海市徐汇区沪闵路", 31.1547, 121.4300),
		new Place("中山公园", "长宁区", "上海市长宁区长宁路", 31.2209, 121.4188),
		new Place("长风公园", "普陀区", "上海市普陀区大渡河路", 31.2258, 121.3946),
		new Place("鲁迅公园", "虹口区", "上海市虹口区四川北路", 31.2737, 121.4817),
		new Place("五角场", "杨浦区", "上海市杨浦区淞沪路", 31.2990, 121.5140),
		new Place("复旦大学", "杨浦区", "上海市杨浦区邯郸路", 31.2975, 121.5030),
		new Place("陆家嘴", "浦东新区", "上海市浦东新区世纪大道", 31.2397, 121.4998),
		new Place("世纪公园", "浦东新区", "上海市浦东新区锦绣路", 31.2157, 121.5513),
		new Place("张江高科", "浦东新区", "上海市浦东新区张江路", 31.2037, 121.5878),
		new Place("浦东国际机场", "浦东新区", "上海市浦东新区启航路", 31.1443, 121.8083),
		new Place("虹桥火车站", "闵行区", "上海市闵行区申贵路", 31.1942, 121.3203),
		new Place("莘庄", "闵行区", "上海市闵行区莘建路", 31.1110, 121.3850),
		new Place("宝山友谊路", "宝山区", "上海市宝山区友谊路", 31.4050, 121.4890),
		new Place("嘉定新城", "嘉定区", "上海市嘉定区裕民南路", 31.3830, 121.2500),
		new Place("松江大学城", "松江区", "上海市松江区文汇路", 31.0490, 121.2230),
	};

	public final String name;
	public final String district;
	public final String address;
	public final LatLng location;

	private Place(String name, String district, String address, double latitude, double longitude) {
		this.name = name;
		this.district = district;
		this.address = address;
		this.location = new LatLng(latitude, longitude);
	}
}
