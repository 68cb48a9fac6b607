/*
 * Keeps one shared static list of categories, each holding its cloths, and fills it either from a
 * bundled XML asset or from a server JSON reply. It also offers lookup of a cloth by id and single
 * selection of a category. The server loader reports its outcome only through the listener set
 * with SetOnloadedClothesListener, so that listener should be set before loading. The server
 * loader refills the existing list object, so lists already obtained from getCategories stay
 * current, while initCategories swaps in a new list object. Image prefetch walks the same list, so
 * it requests nothing until one of the loaders has run.
 */
package com.melririx.washer.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.http.implement.Cloth.GetClothListService;
import com.melririx.washer.models.Category;
import com.melririx.washer.models.Cloth;
import com.melririx.washer.tools.ImageUtil.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CategoryClothData {
	
	private static ImageUtil imageUtil;
	private static List<Category> categories = new ArrayList<Category>();

	/**
	 * Only one listener is held and setting another replaces it; every callback checks for null,
	 * so loading also works with none set.
	 */
	private static OnLoadedClothesListener onLoadedClothesListener;

	public static void SetOnloadedClothesListener(OnLoadedClothesListener onLoadedClothesListener){
		CategoryClothData.onLoadedClothesListener = onLoadedClothesListener;
	}
	
	/**
	 * onLoadClothesError receives true when the reply had "data" but a field was missing or of the
	 * wrong type, and false when "data" was absent or the request itself failed.
	 */
	public interface OnLoadedClothesListener{
		public void onLoadedClothes(List<Category> categoryList);
		public void onLoadClothesError(boolean isParseError);
	}
	
	public static List<Category> getCategories() {
		return categories;
	}

	private static GetClothListService getClothListService;

	/**
	 * Searches categories in order and the cloths within each, and returns the first cloth whose
	 * id matches, or null if none does; the outer break stops the search after the first category
	 * that produced a match.
	 */
	public static Cloth getClothByClothId(int clothId) {
		Cloth result = null;

		for (Category category : categories) {

			List<Cloth> cateCloths = category.getCloths();
			for (Cloth cloth : cateCloths) {
				if (cloth.getcId() == clothId) {
					result = cloth;
					break;
				}
			}
			if (result != null) {
				break;
			}
		}

		return result;
	}

	/**
	 * Clears every category's flag and then sets the one at position, so exactly one is checked. A
	 * position outside the list throws after the flags have already been cleared.
	 */
	public static void setCateChecked(int position) {
		for (Category category : categories) {
			category.setChecked(false);
		}

		categories.get(position).setChecked(true);
	}

	
	public static void LoadClothesFromServer(Context context){
		// A request goes out only while the list is empty, so once either loader has filled it,
		// later calls do nothing and no listener callback fires.
		if (categories.size() <=0 ) {
			getClothListService = new GetClothListService(context);
			getClothListService.setOnHttpResultListener(new OnHttpResultListener() {
				
				@Override
				public void OnHttpResult(Object result) {
					JSONObject jsonObject = (JSONObject)result;
					if (jsonObject.has("data")) {
						// Clearing before parsing means a failure part way through leaves only the
						// categories that were completed before the bad entry.
						categories.clear();
						
						try {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							int cateCount = jsonArray.length();
							for (int i = 0; i < cateCount; i++) {
								JSONObject cateObject = jsonArray.getJSONObject(i);
								
								Category category = new Category();
								category.setCategoryName(cateObject.getString("name"));
								category.setcId(cateObject.getInt("gid"));
								category.setIconFileName(cateObject.getString("image_hidden"));
								category.setIconCheckedFileName(cateObject.getString("image"));
								
								JSONArray clothJsonArray = cateObject.getJSONArray("children");
								int clothCount = clothJsonArray.length();
								for (int j = 0; j < clothCount; j++) {
									JSONObject clothObject = clothJsonArray.getJSONObject(j);
									
									Cloth cloth = new Cloth();
									cloth.setClothName(clothObject.getString("name"));
									cloth.setcId(clothObject.getInt("cid"));
									cloth.setIconFileName(clothObject.getString("image"));
									cloth.setLeaf(clothObject.getBoolean("is_leaf"));
									
									category.getCloths().add(cloth);
								}
								categories.add(category);
							}
							// The first category starts out checked so that a selection exists
							// after loading; an empty "data" array leaves nothing checked.
							if (cateCount > 0) {
								categories.get(0).setChecked(true);
							}
							if (onLoadedClothesListener != null) {
								onLoadedClothesListener.onLoadedClothes(categories);
							}
							
						} catch (JSONException e1) {
							e1.printStackTrace();
							
							if (onLoadedClothesListener != null) {
								onLoadedClothesListener.onLoadClothesError(true);
							}
						}
						
					}
					else{
						if (onLoadedClothesListener != null) {
							onLoadedClothesListener.onLoadClothesError(false);
						}
					}
				}
			});
			getClothListService.setOnHttpErrorListener(new OnHttpErrorListener() {
				
				@Override
				public void OnHttpError(String errorMessage) {
					// Transport failures are reported the same way as a reply that lacks "data".
					if (onLoadedClothesListener != null) {
						onLoadedClothesListener.onLoadClothesError(false);
					}
				}
			});
			
			// Both listeners are attached before the request is issued, and results come back
			// through them rather than through a return value.
			getClothListService.GetClothList();
		}
	}
	
	public static void AsyncGetClothImage(Context context){
		
		// A new ImageUtil is created on each call and its OnGetImage hook does nothing, so fetched
		// images are not handed back here.
		imageUtil = new ImageUtil(context){

			@Override
			public void OnGetImage(boolean is_get_from_newthread) {
				
			}
			
		};

		for (Category category : categories) {
			// Each category's icon file name is appended to a fixed media base URL. Only
			// iconFileName is requested, not the checked icon.
			imageUtil.setImageUrl("http://api.laundry.example/media/" + category.getIconFileName());
		}
		
	}

	public static List<Category> initCategories(Context context) {
		// A new list object replaces the shared one, so lists obtained earlier from getCategories
		// no longer reflect the current data.
		categories = new ArrayList<Category>();

		AssetManager assetManager = context.getAssets();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dBuilder = dbf.newDocumentBuilder();
			InputStream inputStream = assetManager.open("cate_cloth_map.xml");
			Document document = dBuilder.parse(inputStream);
			Element rootElement = document.getDocumentElement();

			// getElementsByTagName searches all descendants, so nested "cate" or "cloth" elements
			// are collected along with direct children.
			NodeList cateNodeList = rootElement.getElementsByTagName("cate");
			for (int i = 0; i < cateNodeList.getLength(); i++) {
				Element cateElement = (Element) cateNodeList.item(i);
				Category category = new Category();
				category.setCategoryName(cateElement.getAttribute("name"));
				category.setIconFileName(cateElement.getAttribute("icon"));
				// An empty or non-numeric cid attribute makes parseInt throw
				// NumberFormatException, which is not among the exceptions caught below and leaves
				// this method.
				category.setcId(Integer.parseInt(cateElement.getAttribute("cid")));

				NodeList clothNodeList = cateElement
						.getElementsByTagName("cloth");
				for (int j = 0; j < clothNodeList.getLength(); j++) {
					Element clothNode = (Element) clothNodeList.item(j);
					Cloth cloth = new Cloth();
					cloth.setClothName(clothNode.getAttribute("name"));
					cloth.setIconFileName(clothNode.getAttribute("icon"));
					cloth.setcId(Integer.parseInt(clothNode.getAttribute("cid")));
					category.getCloths().add(cloth);
				}

				categories.add(category);

			}

			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// A blank Category is appended after the parsed ones even when parsing failed, so the
		// returned list always ends with one extra entry and is never empty.
		categories.add(new Category());

		return categories;
	}

}
