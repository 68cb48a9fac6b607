/*
 * Builds sample cart contents: a fresh list on each call holding 30 unchecked entries, each with
 * count 3 of a cloth priced 15 whose name ends in its loop number.
 */
package com.melririx.washer.data;

import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Cloth;

import java.util.ArrayList;
import java.util.List;

public class CartListData {

	/**
	 * 获取模拟购物车数据
	 */
	public static List<CartClothes> getDemoCartData() {
		List<CartClothes> cartItems = new ArrayList<CartClothes>();

		// Names therefore run from 四件套0 through 四件套29.
		for (int i = 0; i < 30; i++) {
			CartClothes cartItem = new CartClothes();
			cartItem.setChecked(false);
			cartItem.setCount(3);
			Cloth product = new Cloth();
			product.setClothName("四件套"+i);
			product.setClothPrice(15);
			
			cartItem.setCloth(product);
			cartItems.add(cartItem);
		}
		
		return cartItems;
	}
}
