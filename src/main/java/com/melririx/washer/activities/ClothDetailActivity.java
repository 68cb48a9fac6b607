/*
 * Shows one item passed in the intent and fetches its details by cid. It lets a logged-in user add
 * the item to the cart or remove it, with a count of 1 to 99 chosen on a wheel. The info result
 * either builds one radio button per third-level sub-item, each with its own CartClothes slot in
 * addedCartClothesMap, or, when child_num is 1 or less, prices the item itself. The info result,
 * radio selection and wheel scrolling all reach SetPrice through checkedCloth. A cart change is
 * submitted to the server, a successful submit closes the screen, and finish() returns the added
 * entries to the caller.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.Cart.SummitCartService;
import com.melririx.washer.http.implement.Cloth.GetClothInfoService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Cloth;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详细信息界面
 */
public class ClothDetailActivity extends Activity {
	/**
	 * Item from the "cloth" intent extra; the info result later fills in its description and, on
	 * the single-item path, its price or inquiry flag.
	 */
	Cloth cloth;//产品
	GetClothInfoService getClothInfoService;//根据Cid获取产品信息Service
	
	//头部view
	View closeView;
	
	//以下为产品详细信息界面中相关的View
	TextView clothNameTextView;//产品名称
	ImageView clothIconImageView;//产品图标
	TextView clothPriceTextView;//产品单价
	TextView allPriceTextView;//产品总価
	WheelVerticalView selectCountView;//选择数量时滚轮
	TextView descTextView;//描述信息
	Button addToCartLayout;//加入购物车Layout


	//以下为添加产品信息相关
	SummitCartService summitCartService;//提交购物车
	/**
	 * Used only when childNum is 1 or less; the multi-item path keeps one CartClothes per radio
	 * index in addedCartClothesMap instead.
	 */
	CartClothes cartClothes =null;//当childNum不大于1时，临时保存CartClothes信息
	RadioGroup thirdCateRadioGroup;//三级分类的GroupView
	List<Cloth> thirdClothes = new ArrayList<Cloth>();//产品三级分类
	/**
	 * Item whose price SetPrice shows: the base cloth on the single-item path, or the thirdClothes
	 * entry at the checked radio index; null until the info result is applied.
	 */
	Cloth checkedCloth;//选中的产品（三级分类）
	/**
	 * State for the single-item path only; each click flips it, and finish() reads it to decide
	 * whether to return cartClothes.
	 */
	boolean isAdded=false;//cloth/clokthes是否已经添加到购物车
	/**
	 * Keyed by radio index 0..childNum-1, one entry per third-level item, created when the info
	 * result arrives. finish() reads every entry created.
	 */
	HashMap<Integer, CartClothes> addedCartClothesMap = new HashMap<Integer, CartClothes>();
	/**
	 * Above 1 selects the radio and map path in the click handler and in finish(), otherwise the
	 * single-item path; if the info request fails it stays 0, so the single path applies.
	 */
	int childNum =0;//该产品中所含的最后一级分类产品数量
	/**
	 * Radio index of the selected sub-item, used as the key into addedCartClothesMap.
	 */
	int thirdCateCheckedIndex=0;//三级分类中被选中的index

	/**
	 * When anything was added, the caller receives this code with the list in the "cartcloth"
	 * extra.
	 */
	static final int addedCode = 100;//当该产品被添加到购物车时返回结果值


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.clothdetail);
		this.initView();
		//实例化cloth
		this.cloth = (Cloth)getIntent().getSerializableExtra("cloth");
		//根据Cid获取产品信息
		getClothInfoService = new GetClothInfoService(this);
		getClothInfoService.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void OnHttpResult(Object object) {
				// Cleared so that a repeated result replaces the previous sub-items instead of
				// appending to them.
				thirdClothes.clear();
				JSONObject jsonObject=(JSONObject) object;
				try {
					String descString=jsonObject.getString("detail");
					cloth.setDescrption(descString);
					descTextView.setText(cloth.getDescrption());
					if(!descString.trim().equals(""))
						descLayout.setVisibility(View.VISIBLE);
					JSONArray titleArray=jsonObject.getJSONArray("name");
					JSONArray priceArray=jsonObject.getJSONArray("price");
					JSONArray cidArray=jsonObject.getJSONArray("cid");
					childNum=jsonObject.getInt("child_num");
					
					// The name, price and cid arrays are read in parallel at index i, so each
					// needs at least child_num entries; otherwise the getter throws and the catch
					// below disables the button.
					if(childNum>1){
						//循环生成RadioButton
						for(int i=0;i<childNum;i++){
							// This local cloth shadows the field, so the parent item is reached
							// through ClothDetailActivity.this to copy its icon.
							Cloth cloth=new Cloth();
							cloth.setIconFileName(ClothDetailActivity.this.cloth.getIconFileName());
							cloth.setClothName(titleArray.getString(i));
							cloth.setcId(cidArray.getInt(i));;
							cloth.setClothPrice((float)priceArray.getDouble(i));
							thirdClothes.add(cloth);
					        RadioButton radbtn = new RadioButton(ClothDetailActivity.this);                                   
					        radbtn.setText(cloth.getClothName());//按钮的显示文字                                 
					        radbtn.setButtonDrawable(android.R.color.transparent);
					        // The id equals the index i, which lets the check listener use
					        // checkedId directly as an index into thirdClothes and
					        // addedCartClothesMap.
					        radbtn.setId(i);//按钮的ID                                           
					        radbtn.setGravity(Gravity.CENTER);
					        radbtn.setTextSize(14);
					        radbtn.setTextColor(getResources().getColor(R.color.gray));

					        // Width 104 and height 70, in pixels, because LayoutParams takes pixel
					        // sizes.
					        LinearLayout.LayoutParams radioGroup_Params=new LinearLayout.LayoutParams(104, 70);
					        
					        // The first and last buttons get end-cap backgrounds and the rest a
					        // middle segment; with childNum 2, the two buttons are simply first
					        // and last.
					        if(i==0)
					        	radbtn.setBackgroundResource(R.drawable.pdetail_firstitem);
					        else if(i==childNum-1)
					        	radbtn.setBackgroundResource(R.drawable.pdetail_lastitem);
					        else
					        	radbtn.setBackgroundResource(R.drawable.pdetail_middleitem);
					        thirdCateRadioGroup.addView(radbtn,radioGroup_Params);
					        //生成map
					        CartClothes cartClothes=new CartClothes();
					        // A placeholder entry that is not yet added, so the check listener and
					        // finish() can read isAdded for every index before any click.
					        addedCartClothesMap.put(i, cartClothes);
						}
						
						thirdCateRadioGroup.setVisibility(View.VISIBLE);
						// Checking index 0 fires the change listener, which sets checkedCloth, the
						// price and the button state.
						thirdCateRadioGroup.check(thirdCateRadioGroup.getChildAt(0).getId());
						
					}else{
						//没有三级分类，直接在cloth上设置价格
						if (jsonObject.getJSONObject("ext").has("inquiry")) {
							cloth.setClothPrice(0);
							cloth.setInquiry(true);
						} else {
							cloth.setClothPrice((float) priceArray.getDouble(0));
						}
						checkedCloth=cloth;
						
						SetPrice();
					}
				} catch (Exception e) {
					// Any parse failure leaves the data incomplete, so the add button is disabled.
					Toast.makeText(ClothDetailActivity.this, "您的网速不太给力哦！", Toast.LENGTH_SHORT).show();
					addToCartLayout.setEnabled(false);
					e.printStackTrace();
				}
				
			}
		});
		
		getClothInfoService.setOnHttpErrorListener(new OnHttpErrorListener(){
			@Override
			public void OnHttpError(String errorMsg) {
				addToCartLayout.setEnabled(false);
			}
		});
		// The result is handled by the listener above; until then the price views show the price
		// carried in the intent's cloth.
		getClothInfoService.GetClothInfo(cloth.getcId());

		
		clothPriceTextView = (TextView)this.findViewById(R.id.pDetail_PriceTextView);
		clothPriceTextView.setText(cloth.getClothPrice()+"");

		allPriceTextView = (TextView)this.findViewById(R.id.pDetail_AllPriceTextView);
		allPriceTextView.setText(cloth.getClothPrice()+"");

		descTextView=(TextView)findViewById(R.id.pDetail_descTextView);
		descTextView.setText(cloth.getDescrption());

		thirdCateRadioGroup = (RadioGroup)findViewById(R.id.pDetail_thirdCategoryRadioGroup);
		descLayout=findViewById(R.id.pDetail_descLayout);
		//设置分类的Group的选中事件
		thirdCateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i=0;i<thirdCateRadioGroup.getChildCount();i++){
					RadioButton radioButton=(RadioButton)thirdCateRadioGroup.getChildAt(i);
					// Since ids equal indexes, comparing i with checkedId turns the checked button
					// white and the others gray.
					if(i==checkedId)
						radioButton.setTextColor(getResources().getColor(R.color.white));
					else
						radioButton.setTextColor(getResources().getColor(R.color.gray));
				}
				thirdCateCheckedIndex=checkedId;
				checkedCloth=thirdClothes.get(checkedId);
				
				SetPrice();
				
				// The button text reflects whether this sub-item's map entry is already added.
				CartClothes cartClothes=addedCartClothesMap.get(thirdCateCheckedIndex);
				changeAddToCartViewBackground(cartClothes.isAdded());
			}
			
		});

		clothIconImageView=(ImageView)findViewById(R.id.pdetail_iconImageView);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The icon is fetched by file name, cached in memory and on disk, and decoded as RGB_565,
		// which takes 2 bytes per pixel instead of 4.
		ImageLoader.getInstance().displayImage("http://api.laundry.example/media/"+cloth.getIconFileName(),clothIconImageView,options);

		// The wheel shows counts 1 to 99, so item index = count − 1; this is why the code adds 1
		// wherever it reads getCurrentItem().
		NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 1,99);
		wheelAdapter.setItemResource(R.layout.productdetailwheelitem);
		selectCountView = (WheelVerticalView)this.findViewById(R.id.pDetail_SelectCountView);
		selectCountView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			// The total is recomputed only when scrolling stops, not on every step.
			public void onScrollingFinished(AbstractWheel wheel) {
				SetPrice();
			}
		});
		selectCountView.setViewAdapter(wheelAdapter);
		selectCountView.setCurrentItem(0);
		selectCountView.setCyclic(false);
		selectCountView.setInterpolator(new AnticipateOvershootInterpolator());
		selectCountView.setVisibleItems(1);

		clothNameTextView = (TextView)this.findViewById(R.id.pDetail_pNameTextView);
		clothNameTextView.setText(cloth.getClothName());
		addToCartLayout = (Button)this.findViewById(R.id.pDetail_AddToCartContaner);
		addToCartLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// If no user is logged in, the login screen opens and this one closes; finish()
				// still returns anything added earlier.
				if(LoginedUser.userInfo==null){
					Intent intent =new Intent(ClothDetailActivity.this,LoginActivity.class);
					startActivity(intent);
					ClothDetailActivity.this.finish();
					return;
				}
				
				// The single path toggles isAdded. Adding builds a fresh CartClothes with the
				// current wheel count, so wheel index 2 gives a count of 3.
				if(childNum<=1){
					if(isAdded==true){
						isAdded=false;
						Cart.deleteFromCart(cartClothes);
					}else{
						cartClothes = new CartClothes();
						cartClothes.setCloth(cloth);
						cartClothes.setCount(selectCountView.getCurrentItem()+1);
						Cart.addToCart(cartClothes);
						
						isAdded=true;
					}
					// On either path the cart is submitted after the change, and a successful
					// submit closes the screen.
					summitCartService.SummitCart(true);
				}else{
					// Toggles the entry for the checked index. Adding builds a new Cloth with the
					// sub-item's cid and price and the parent's icon, named parent(child), e.g.
					// Shirt(Silk).
					CartClothes cartClothes=addedCartClothesMap.get(thirdCateCheckedIndex);
					if(cartClothes.isAdded()){
						cartClothes.setAdded(false);
						Cart.deleteFromCart(cartClothes);
					}else{
						cartClothes=new CartClothes();
						cartClothes.setAdded(true);
						Cloth cartCloth =new Cloth();
						cartCloth.setcId(checkedCloth.getcId());
						cartCloth.setClothPrice(checkedCloth.getClothPrice());
						cartCloth.setIconFileName(cloth.getIconFileName());
						cartCloth.setClothName(cloth.getClothName()+"("+checkedCloth.getClothName()+")");
						cartClothes.setCloth(cartCloth);
						
						cartClothes.setCount(selectCountView.getCurrentItem()+1);
						Cart.addToCart(cartClothes);
					}
					// Storing the new or toggled entry in the map slot is what lets finish() see
					// it.
					addedCartClothesMap.put(thirdCateCheckedIndex, cartClothes);
					
					summitCartService.SummitCart(true);
				}
				
			}
		});

		summitCartService =new SummitCartService(this);
		summitCartService.setOnHttpResultListener(new OnHttpResultListener(){
			@Override
			public void OnHttpResult(Object object) {
				// Only a successful submit closes the screen; on error the screen stays open.
				ClothDetailActivity.this.finish();
			}
		});
		summitCartService.setOnHttpErrorListener(new OnHttpErrorListener() {
			
			@Override
			public void OnHttpError(String errorMsg) {
			}
		});
		
	}
	
	//切换“加入购物车”/“取消加入购物车” View
	private void changeAddToCartViewBackground(boolean isadded){
		if(!isadded){
			addToCartLayout.setText("加入购物车");
			addToCartLayout.setBackgroundResource(R.drawable.bluebtn_bg);
		}else{
			addToCartLayout.setText("取消加入购物车");
			addToCartLayout.setBackgroundResource(R.drawable.redbtn_bg);
		}
	}

	/**
	 * Assigned in onCreate; the info handler makes it visible when the description is not blank.
	 */
	View descLayout;
	private void initView(){
		closeView=findViewById(R.id.pDetail_clothView);
		closeView.setOnClickListener(new onCloseViewClickListener());
	}
	private class onCloseViewClickListener implements View.OnClickListener{
		public void onClick(View v) {
			ClothDetailActivity.this.finish();
		}

	}
	
	@Override
	public void finish() {
		// Walks indexes 0..size−1, which matches the keys 0..childNum−1 put by the info handler,
		// and collects entries flagged added. No result is set when none are added, so the caller
		// gets the default result.
		if(childNum>1){
			boolean hasAdded=false;
			ArrayList<CartClothes> cartClothesList=new ArrayList<CartClothes>();
			for(int i=0;i<addedCartClothesMap.size();i++){
				CartClothes cartClothes=addedCartClothesMap.get(i);
				if(cartClothes.isAdded()){
					cartClothesList.add(cartClothes);
					hasAdded=true;
				}
			}
			if(hasAdded){
				Intent intent=new Intent();
				intent.putExtra("cartcloth", cartClothesList);
				setResult(addedCode,intent);
			}
		}else if(isAdded){
			Intent intent=new Intent();
			ArrayList<CartClothes> cartClothesList=new ArrayList<CartClothes>();
			cartClothesList.add(cartClothes);
			intent.putExtra("cartcloth", cartClothesList);
			setResult(addedCode,intent);
		}
		super.finish();
	}
	
	/*
	 * 文本框赋值并计算总价
	 */
	private void SetPrice(){
		// Until the info result arrives, or when it failed, no item is chosen and the price stays.
		if(checkedCloth==null)
			return;
		if(checkedCloth.isInquiry()){
			clothPriceTextView.setText("询价");
			allPriceTextView.setText("询价");
		}else{
			
			float price=checkedCloth.getClothPrice();
			clothPriceTextView.setText(price+"");
			// The count is the wheel index plus 1; e.g. index 2 with price 12.5 gives 3 × 12.5 =
			// 37.5.
			float totalPrice=(selectCountView.getCurrentItem()+1)*price;
			allPriceTextView.setText(totalPrice+"");
		}
		
	}
}
