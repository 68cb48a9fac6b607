/*
 * Keeps a shared list of preset remark choices, built lazily from remarkStrings. Each remark
 * carries its own checked flag, so several can be selected at once, unlike the single selection
 * used for payment modes. getRemarkList and setChecked build the list when it is empty; clearCheck
 * works only on the entries present and does nothing before the list is first built.
 */
package com.melririx.washer.data;

import com.melririx.washer.models.Remark;

import java.util.ArrayList;
import java.util.List;

public class RemarkData {

    static String[] remarkStrings = {"吃饭的时候总有那么不小心" , "当姨妈来敲门" , "no zuo no die（破损）" , "美甲的时候"};
    
    private static List<Remark> remarkList = new ArrayList<Remark>();
    
    public static List<Remark> getRemarkList() {

        if (remarkList.size() == 0) {
            initRemarkData();
        }

        return remarkList;
    }
    
    //初始化备注列表数据
	private static void initRemarkData() {
	    
	    remarkList.clear();
	    for (String remarkStr : remarkStrings) {
	        Remark remark = new Remark();
	        remark.remark = remarkStr;
	        
	        remarkList.add(remark);
        }
	}

	/**
	 * 设置备注的选择状态
	 * 
	 * @param position 备注在列表中的位置
	 */
	public static void setChecked(int position, boolean isChecked) {
		//第一次调用时需要初始化列表数据
		if (remarkList.size() == 0) {
			initRemarkData();
		}
	
		//position = -1时代表没有选项时
		if (position >= 0) {
		    //再把选择的列表项选择状态设为isChecked
            remarkList.get(position).isChecked = isChecked;
        }
	}
	
	public static void clearCheck()
	{
		for (Remark remark : remarkList) {
			remark.isChecked = false;
		}
	}
}
