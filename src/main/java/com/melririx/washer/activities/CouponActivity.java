/*
 * Lists coupons in one of two modes chosen by the "ischoose" extra. Browse mode loads all of the
 * user's coupons. Choose mode asks the server for coupons usable with the checked cart items and
 * shows a confirm bar. Both modes share the same success and error listeners, which fill the
 * adapter or show a placeholder with an optional refresh button. In choose mode, finish() returns
 * result 100 with the confirmed coupon.
 */
package com.melririx.washer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.adapters.CouponListAdapter;
import com.melririx.washer.http.implement.Coupon.CalcOrderCouponService;
import com.melririx.washer.http.implement.Coupon.GetCouponListService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.models.CouponType;
import com.melririx.washer.sessions.Cart;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券List界面
 *
 */
public class CouponActivity extends BackableActivity {
	Button addCouponView;//“添加代金券”View
	ListView listView;//代金券List
	CouponListAdapter couponListAdapter;//代金券适配器
	List<Coupon> couponList=new ArrayList<Coupon>();
	
	View confirmContainerView;
	View confirmView;
	
	//当false时为查看代金券界面
	//当true时为订单下单使用代金券
	boolean isChooseCoupon=false;
	
	//获取代金券List Service
	GetCouponListService getCouponListService;
	//计算订单可用代金券Service
	CalcOrderCouponService calcOrderCouponService;
	
	//选中的CartClothes
	List<CartClothes> cartClothesList=null;
	
	//选中的Coupon
	Coupon checkedCoupon=null;
	
	//当代金券List数量为空时显示View
	View holderView;
	TextView holderTextView;
	View holderRefrenshView;

	//默认选中全部代金券
	CouponType couponType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.coupon);
		
		// Read before initView, because initView picks the title and button style from this flag.
		isChooseCoupon=getIntent().getBooleanExtra("ischoose", false);
		
		initView();
		
		couponType=CouponType.All;
		
		// Each mode creates only its own service, and reloadCouponList picks the service by the
		// same flag, so the other service field is never used.
		if(isChooseCoupon){
			//显示确定使用代金券的layout
			confirmContainerView.setVisibility(View.VISIBLE);
			
			couponListAdapter=new CouponListAdapter(this, true);
			listView.setAdapter(couponListAdapter);
			
			calcOrderCouponService=new CalcOrderCouponService(this);
			calcOrderCouponService.setOnHttpErrorListener(new OnGetCouponErrorListener());
			calcOrderCouponService.setOnHttpResultListener(new OnGetCouponListener());

			// The cart items checked when the screen opens are kept, so every reload asks about
			// the same set.
			cartClothesList=Cart.getCheckedCartClothes();
			calcOrderCouponService.GetCoupon(cartClothesList);
		}else{
			couponListAdapter=new CouponListAdapter(this);
			listView.setAdapter(couponListAdapter);
			
			getCouponListService=new GetCouponListService(this);

			getCouponListService.setOnHttpResultListener(new OnGetCouponListener());
			getCouponListService.setOnHttpErrorListener(new OnGetCouponErrorListener());
			getCouponListService.GetCouponList(couponType);
		}
	}

	/*
	 * 初始化
	 */
	private void initView(){
		listView=(ListView) findViewById(R.id.coupon_ListView);
		
		holderView=findViewById(R.id.coupon_Holder);
		holderTextView=(TextView)findViewById(R.id.coupon_holdertextView);
		holderRefrenshView=findViewById(R.id.coupon_holderRefrenshView);
		holderRefrenshView.setOnClickListener(new OnRefrenshViewClickListener());
		
		confirmContainerView=findViewById(R.id.confirmContainer);
		confirmView=findViewById(R.id.confirmView);
		confirmView.setOnClickListener(new OnConfirmViewClickListener());

		addCouponView = (Button)findViewById(R.id.coupon_AddLayout);
		addCouponView.setOnClickListener(new OnAddViewClickListener());
		
		// The title must be set before initTitleView is called at the end of this method.
		if(isChooseCoupon)
			title="选择代金券";
		else{
			title=getResources().getString(R.string.wc_coupon);
			addCouponView.setBackgroundResource(R.drawable.redbtn_bg);
			// Opaque white text on the red background used in browse mode.
			addCouponView.setTextColor(0xffffffff);
		}
		super.initTitleView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. 100 from the add screen reloads the list of the screen's mode.
		if(resultCode==100)
			reloadCouponList();
	}

	private void reloadCouponList(){
		if(isChooseCoupon)
			calcOrderCouponService.GetCoupon(cartClothesList);
		else
			getCouponListService.GetCouponList(couponType);
	}

	@Override
	public void finish() {
		// In choose mode, result 100 is set on every finish, including leaving without confirming;
		// the "coupon" extra is then null unless a coupon was confirmed.
		if(isChooseCoupon){
			Intent intent =new Intent();
			intent.putExtra("coupon", checkedCoupon);
			setResult(100,intent);
		}
		super.finish();
	}
	
	/*
	 * 重新获取的点击事件
	 */
	class OnRefrenshViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			reloadCouponList();
		}
	}
	
	/*
	 * 确定使用代金券的点击事件
	 */
	class OnConfirmViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The first checked coupon in list order is taken.
			for(Coupon coupon:couponList){
				if(coupon.isChecked()){
					checkedCoupon=coupon;
					break;
				}
			}
			if(checkedCoupon!=null){
				CouponActivity.this.finish();
			}else{
				Toast.makeText(CouponActivity.this,"请选择要使用的代金券！",Toast.LENGTH_SHORT).show();
			}
		}
	}


	/*
	 *  获取代金券出错时
	 */
	class OnGetCouponErrorListener implements OnHttpErrorListener{
		@Override
		public void OnHttpError(String errorMsg) {
			holderTextView.setText("加载不到数据啦，请刷新试试！");
			holderRefrenshView.setVisibility(View.VISIBLE);
			holderView.setVisibility(View.VISIBLE);
		}
		
	}

	/*
	 *  获取代金券成功时
	 */
	class OnGetCouponListener implements OnHttpResultListener{
		@Override
		public void OnHttpResult(Object object) {

			// A null result keeps the previous list, and the empty check below then applies to
			// that list.
			if(object!=null){
				couponList = (List<Coupon>)object;
				couponListAdapter.setCouponList(couponList);
				couponListAdapter.notifyDataSetChanged();
			}
			if(couponList.size()==0) {
				// An empty result in choose mode hides the refresh button, while browse mode keeps
				// it available.
				if(isChooseCoupon){
					holderTextView.setText("本次下单没有可用的代金券！");
					holderRefrenshView.setVisibility(View.GONE);
					holderView.setVisibility(View.VISIBLE);
				}else{
					holderTextView.setText("您还没有代金券！");
					holderRefrenshView.setVisibility(View.VISIBLE);
					holderView.setVisibility(View.VISIBLE);
				}

			}else
				holderView.setVisibility(View.GONE);
		}

	}

	/*
	 * 添加代金券的点击事件
	 */
	class OnAddViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(CouponActivity.this,Coupon_AddActivity.class);
			// onActivityResult ignores request code 101 and checks only the result code.
			startActivityForResult(intent, 101);
		}

	}
}
