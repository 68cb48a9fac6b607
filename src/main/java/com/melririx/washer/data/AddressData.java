/*
 * Holds fixed address choices (one province, one city and that city's districts) as static arrays,
 * plus a lookup from a district name to its array position. The getters return the arrays
 * themselves, so writing into a returned array changes what every later caller sees.
 */
package com.melririx.washer.data;

public class AddressData {
    //省数据
    private static String[] provinceDataList = new String[]{"北京"};
    //市数据
    private static String[] cityDataList = new String[]{"北京市"};
    //区县数据
    private static String[] regionDataList = new String[]{
            "东城区","西城区",
            "海淀区",
            "朝阳区","丰台区","大兴区","通州区","顺义区","昌平区","石景山区" , "门头沟区"
    };

    public static String[] getProvinceDataList() {
        return provinceDataList;
    }

    public static String[] getCityDataList() {
        return cityDataList;
    }

    public static String[] getRegionDataList() {
        return regionDataList;
    }

    /**
     * 返回区域名在列表中的索引，找不到时返回0
     */
    public static int getRegionIndexByName(String regionName) {
        // Starting at 0 means a name that matches nothing, including null, returns 0, the same
        // index as the first district.
        int index = 0;
        for (int i = 0; i < regionDataList.length; i++) {
            if (regionDataList[i].equals(regionName)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
