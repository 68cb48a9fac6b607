/*
 * Static store of cart lines shared by every screen; lines are added to and removed from one list
 * with List.add and List.remove. getCartCount sums each line's count, while
 * getCheckedCartClothesCount counts checked lines. Two checked lines of three items each give 6
 * and 2.
 */
package com.melririx.washer.sessions;

import com.melririx.washer.models.CartClothes;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车，全程序共用一个列表。getCart() 总是返回同一个可修改的列表。
 */
public class Cart {
	private static final List<CartClothes> cart = new ArrayList<CartClothes>();

	public static List<CartClothes> getCart() {
		return cart;
	}

	/**
	 * 用服务器返回的列表替换购物车内容
	 */
	public static void setCart(List<CartClothes> cartClothes) {
		// Clears and refills the same list rather than swapping it, so lists already obtained from
		// getCart see the new contents.
		cart.clear();
		cart.addAll(cartClothes);
	}

	public static void addToCart(CartClothes cartClothes) {
		cart.add(cartClothes);
	}

	/**
	 * 删除之前加入的同一个对象
	 */
	public static void deleteFromCart(CartClothes cartClothes) {
		cart.remove(cartClothes);
	}

	/**
	 * 购物车中衣物的件数
	 */
	public static int getCartCount() {
		int count = 0;
		for (CartClothes cartClothes : cart) {
			count += cartClothes.getCount();
		}
		return count;
	}

	public static List<CartClothes> getCheckedCartClothes() {
		List<CartClothes> checkedList = new ArrayList<CartClothes>();
		for (CartClothes cartClothes : cart) {
			if (cartClothes.isChecked()) {
				checkedList.add(cartClothes);
			}
		}
		return checkedList;
	}

	public static int getCheckedCartClothesCount() {
		return getCheckedCartClothes().size();
	}

	public static void deleteCheckedCartClothes() {
		cart.removeAll(getCheckedCartClothes());
	}

	/**
	 * 选中的衣物中是否有询价的（价格为0也算询价）
	 */
	public static boolean haveInquiry() {
		// Stops at the first checked line that qualifies; an empty cart or a cart with no checked
		// lines gives false.
		for (CartClothes cartClothes : cart) {
			if (cartClothes.isChecked()
					&& (cartClothes.getCloth().isInquiry() || cartClothes.getCloth().getClothPrice() == 0)) {
				return true;
			}
		}
		return false;
	}
}
