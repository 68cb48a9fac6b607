/*
 * Models one cart line, made of a cloth, its quantity and two flags, and converts cart lists to
 * and from JSON strings. createCartClothString writes the same keys that getCartClothesFromJson
 * reads, so a list can be round-tripped. creatClothString writes only the id and quantity of each
 * line.
 */
package com.melririx.washer.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartClothes implements Serializable{
	private Cloth cloth;
	private float totalPrice;
	/**
	 * New lines start selected, not added, and with a count of zero.
	 */
	private boolean checked = true;
	private int count = 0;
	private boolean isAdded = false;
	
	
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Cloth getCloth() {
		return cloth;
	}
	public void setCloth(Cloth cloth) {
		this.cloth = cloth;
	}
	/**
	 * Recomputes the total on each call rather than caching it, so it reflects the latest count
	 * and price, and the cloth must be set first. Rounding goes through a two-decimal string, with
	 * Locale.US keeping the dot separator that parseFloat needs: 3 items at 12.5 give 37.5,
	 * formatted as "37.50" and parsed back to 37.5.
	 */
	public float getTotalPrice() {
		totalPrice = count * cloth.getClothPrice();
		totalPrice = Float.parseFloat(String.format(Locale.US, "%.2f", totalPrice));
		return totalPrice;
	}
	public boolean isAdded() {
		return isAdded;
	}
	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}
	public static String createCartClothString(List<CartClothes> cartClothes) {
		int clothSize = cartClothes.size();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i< clothSize; i++) {
			
			Cloth cloth = cartClothes.get(i).getCloth();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("cid", cloth.getcId());
				jsonObject.put("name", cloth.getClothName());
				jsonObject.put("number", cartClothes.get(i).getCount());
				jsonObject.put("price", cloth.getClothPrice());
				jsonObject.put("image", cloth.getIconFileName());
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}
	
	public static String creatClothString(List<CartClothes> cartClothes) {
		int clothSize = cartClothes.size();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i< clothSize; i++) {
			
			Cloth cloth = cartClothes.get(i).getCloth();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("cid", cloth.getcId());
				jsonObject.put("number", cartClothes.get(i).getCount());
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	public static List<CartClothes> getCartClothesFromJson(JSONArray cartClothesJsonArray) {
		List<CartClothes> cartClothesList = new ArrayList<CartClothes>();
		// Any missing key or bad value ends the loop, but the lines parsed before it are still
		// returned, and an empty array gives an empty list.
		try {
			for (int j = 0; j< cartClothesJsonArray.length(); j++) {
				JSONObject clothJsonObject = cartClothesJsonArray.getJSONObject(j);
				CartClothes cartClothes = new CartClothes();
				cartClothes.setCount(clothJsonObject.getInt("number"));
				
				Cloth cloth = new Cloth();
				cloth.setcId(clothJsonObject.getInt("cid"));
				cloth.setClothName(clothJsonObject.getString("name"));
				// The price is read through toString so that both numeric and string values parse.
				cloth.setClothPrice(Float.parseFloat(clothJsonObject.get("price").toString()));
				if (clothJsonObject.has("image")) {
					cloth.setIconFileName(clothJsonObject.getString("image"));
				}
				cartClothes.setCloth(cloth);
				cartClothesList.add(cartClothes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cartClothesList;
	}
}
