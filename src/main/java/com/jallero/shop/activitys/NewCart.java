/*
 * Shows the shopping cart screen. On every resume it asks the server for the cart, and one shared
 * response handler turns the reply into three lists: single products, group bundles and
 * order-level promotions. The handler then rebuilds the adapters, the select-all icon, the
 * empty-cart view and the total label. Every cart action (ticking a row or group, select-all,
 * changing a quantity, deleting) sends its own request through that same handler, so the screen is
 * redrawn from the server's answer rather than patched locally. Single products travel as
 * goodsType 1 keyed by productId, and group bundles as goodsType 2 keyed by groupID. Checkout
 * gathers the selected ids from both lists and opens the order screen, while a bottom bar and
 * shared listener route to the app's other screens.
 */
package com.jallero.shop.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallero.conf.Log;
import com.jallero.core.ServiceRequest;
import com.jallero.shop.activitys.layout.MyListView;
import com.jallero.shop.activitys.util.AnimotionUpOrDown;
import com.jallero.shop.activitys.util.FloatUtils;
import com.jallero.shop.activitys.util.MyProgressDialog;
import com.jallero.shop.application.ShopApplication;
import com.jallero.shop.http.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jallero.shop.swipemenulistview.SwipeMenu;
import com.jallero.shop.swipemenulistview.SwipeMenuCreator;
import com.jallero.shop.swipemenulistview.SwipeMenuListView;
import com.jallero.trade.ShoppingCartProduct;
import com.jallero.trade.User;
import com.jallero.util.SaveUserInfo;
import com.android.volley.RequestQueue;
import com.jallero.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.jallero.yunkai.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCart extends BaseActivity implements OnClickListener {
	private TextView mMainTitle, mSubTitle;
	private MyListView listView;
	private ImageView all_check_img;
	private SwipeMenuCreator creator;
	private ImageLoader imageLoader;
	private RequestQueue mQueue;
	private HttpUtils httpUtils;
	/**
	 * Reassigned by ShoppingCartAdpter.getView for each row it binds, rather than held per row, so
	 * it always points at the holder of the most recently bound row.
	 */
	private ViewHolder holder;
	private ShoppingCartAdpter adpter;
	private MyProgressDialog myProgressDialog;
	private User user;
	private View close_title_View;
	private ImageView title_img;
	private LinearLayout mCallPhoneLL;
	private LinearLayout emptyShoppingView;
	private CheckBox title_option_box;
	private LinearLayout option_layout, all_check_layout;
	private CheckBox mNaviMenu;
	private LinearLayout bar_shoppingCart;
	/**
	 * Plain products from the latest successful cart reply. Each reply replaces it with a new list
	 * rather than clearing it, and checkout and the delete dialogs read it by position.
	 */
	private ArrayList<ShoppingCartProduct> arrayList = new ArrayList<ShoppingCartProduct>();
	/**
	 * dataList holds one map per group bundle (amount, groupName, groupPrice, groupID, selected
	 * and its data_productList of member goods). whole_sales_list holds at most one map of
	 * order-level remark and subtractMoney. data_productList is the member list of the group
	 * currently being parsed.
	 */
	private List<Map<String, Object>> data_productList,
			dataList = new ArrayList<Map<String, Object>>(),
			whole_sales_list;
	private Product_list product_Adapter;
	private MyListView suit_listView;
	private suit_ShoppingCartAdpter suit_adpter;
	private ListView whole_sales_listView;
	private TextView total_priceText;
	private Button check_out_btn, my_view_btn, my_collection_btn;
	/**
	 * Both totals are read from the reply and passed through FloatUtils.format; the total label
	 * shows is_buy_total_money.
	 */
	private String is_buy_total_sale_money;
	private String is_buy_total_money;

	/**
	 * Time of the last back press that showed the exit hint, in epoch milliseconds. Starting at 0
	 * means the first press always shows the hint instead of exiting.
	 */
	private long exitTime = 0;

	/**
	 * Builds the screen once: the layout, the bottom bar, the views and their listeners, then the
	 * Volley queue and image loader that the row adapters reach through NewCart.this.imageLoader.
	 * The cart itself is loaded in onResume, which runs after this, so the loader exists before
	 * any row is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_cart);
		setContext(this);
		setBackBtnName();
		ShopApplication.getApplicationInstance().addActivity(this);
		head_bottom_init();
		init_view();
		// One request queue for the activity; the ImageLoader below pairs it with a BitmapCache,
		// so rows showing the same image URL can reuse the decoded bitmap.
		mQueue = Volley.newRequestQueue(NewCart.this);
		imageLoader = new ImageLoader(mQueue,
				new BitmapCache());
	}

	/**
	 * Reloads the cart on every return to this screen, so changes made on other screens show up.
	 * The user is re-read here too, so a login or logout elsewhere is reflected in the checkout
	 * and user-center checks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCartViewRequest();
		user = SaveUserInfo.getInstance().getUser(NewCart.this);
	}

	/**
	 * Two back presses within 2000 ms close the whole app through ShopApplication.exit instead of
	 * only this screen. Example: a press at 10000 ms shows the hint and stores 10000. A second
	 * press at 11500 ms gives 1500 < 2000 and exits, while one at 12500 ms gives 2500 and only
	 * shows the hint again, restarting the window.
	 */
	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - exitTime < 2000) {
			ShopApplication.getApplicationInstance().exit();
		} else {
			Toast.makeText(NewCart.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
	}

	/**
	 * Looks up the header, the lists, the total label and the buttons, and wires their listeners.
	 * The phone area, navigation checkbox, subtitle, title image and back label are hidden, so
	 * only the cart title shows in the header.
	 */
	private void init_view() {
		mCallPhoneLL = (LinearLayout) findViewById(R.id.phone_layout);
		mCallPhoneLL.setVisibility(View.GONE);
		mNaviMenu = (CheckBox) findViewById(R.id.title_option_box);
		mNaviMenu.setVisibility(View.GONE);
		mMainTitle = (TextView) findViewById(R.id.textView_mainTitle);
		mMainTitle.setVisibility(View.VISIBLE);
		mMainTitle.setText("购物车");
		mSubTitle = (TextView) findViewById(R.id.textView_subTitle);
		mSubTitle.setVisibility(View.INVISIBLE);
		option_layout = (LinearLayout) findViewById(R.id.option_layout);
		// Uses the same view id as mNaviMenu above, so both fields refer to the one checkbox that
		// was just hidden. Its listener collapses or expands option_layout.
		title_option_box = (CheckBox) findViewById(R.id.title_option_box);
		title_option_box
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		close_title_View = findViewById(R.id.close_title_AppBar);
		// Tapping the overlay first checks the box if it is not already checked, which through
		// MyCheckedChangeListener collapses option_layout. It then hides the overlay itself.
		close_title_View.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (title_option_box.isChecked() == false) {
					title_option_box.setChecked(true);
				}
				close_title_View.setVisibility(View.GONE);
			}
		});
		title_img = (ImageView) findViewById(R.id.title_img);
		title_img.setVisibility(View.INVISIBLE);
		TextView back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.GONE);
		listView = (MyListView) findViewById(R.id.shoping_cart_listView);
		suit_listView = (MyListView) findViewById(R.id.suit_listView);
		bar_shoppingCart = (LinearLayout) findViewById(R.id.bar_shoppingCart);
		emptyShoppingView = (LinearLayout) findViewById(R.id.emptyShopping);
		whole_sales_listView = (ListView) findViewById(R.id.whole_sales_listView);
		total_priceText = (TextView) findViewById(R.id.total_priceText);
		check_out_btn = (Button) findViewById(R.id.check_out_btn);
		my_view_btn = (Button) findViewById(R.id.my_view_btn);
		my_collection_btn = (Button) findViewById(R.id.my_collection_btn);
		// Both empty-cart buttons share the routing listener: one leads to the home screen and the
		// other to the collection screen.
		my_view_btn.setOnClickListener(new myOnClickListener());
		my_collection_btn.setOnClickListener(new myOnClickListener());
		all_check_layout = (LinearLayout) findViewById(R.id.all_check_layout);
		all_check_img = (ImageView) findViewById(R.id.all_check_img);

		// The activity itself handles the checkout button and the select-all row; see onClick at
		// the end of the class.
		check_out_btn.setOnClickListener(this);
		all_check_layout.setOnClickListener(this);
	}

	/**
	 * Wires the five bottom tabs to the shared routing listener. It marks the cart tab as the
	 * active one by giving it the clicked icon and the checked text color.
	 */
	private void head_bottom_init() {
		findViewById(R.id.home_unsel).setOnClickListener(
				new myOnClickListener());
		findViewById(R.id.quickbuy_unsel).setOnClickListener(
				new myOnClickListener());
		findViewById(R.id.zixun).setOnClickListener(new myOnClickListener());
		findViewById(R.id.usercenter_unsel).setOnClickListener(
				new myOnClickListener());
		findViewById(R.id.cart_unsel).setOnClickListener(
				new myOnClickListener());
		findViewById(R.id.cart_unsel_image)
				.setBackgroundResource(R.drawable.carticonclick);
		TextView textview = (TextView) findViewById(R.id.cart_unsel_text);
		textview.setTextColor(getResources().getColor(
				R.color.bottom_line_checked));
	}

	/**
	 * Sends cart.shopCart.getCart with an empty parameter map, and GetCartViewHandler parses the
	 * reply. A JSONException while building the request is only printed, and the screen stays as
	 * it was.
	 */
	public void getCartViewRequest() {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			ServiceRequest request = new ServiceRequest(NewCart.this);
			request.setScope("cart.shopCart.getCart");
			request.setParam(params);
			// A new HttpUtils is made for each request; the field keeps only the most recent one.
			httpUtils = new HttpUtils(NewCart.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new GetCartViewHandler());
			Log.i("=-----=getCart请求参数=" + request.getParam());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes one entry with cart.shopCart.deleCart. At the call sites, goodsType is 1 for a plain
	 * product, with productID holding its product id, and 2 for a group bundle, with productID
	 * holding its groupID. The reply goes to GetCartViewHandler, which redraws the cart from it.
	 */
	public void deleteProduct(String productID, int goodsType) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productId", productID);
			params.put("goodsType", goodsType);
			ServiceRequest request = new ServiceRequest(NewCart.this);
			request.setScope("cart.shopCart.deleCart");
			request.setParam(params);
			Log.i("==deleteProduct=====请求参数=" + request.getParam());
			httpUtils = new HttpUtils(NewCart.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new GetCartViewHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets one entry's quantity with cart.shopCart.updateCart, using the same productID and
	 * goodsType convention as deleteProduct. The amount is absolute: a row with amount 3 sends 4
	 * on plus and 2 on minus. Nothing changes locally; the redraw comes from GetCartViewHandler.
	 */
	public void UpdateCartRequest(int amount, String productID, int goodsType) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("amount", amount);
			params.put("productId", productID);
			params.put("goodsType", goodsType);
			ServiceRequest request = new ServiceRequest(NewCart.this);
			request.setScope("cart.shopCart.updateCart");
			request.setParam(params);
			Log.i("==UpdateCartRequest=====请求参数=" + request.getParam());
			httpUtils = new HttpUtils(NewCart.this);
			httpUtils.setHttpRequestURL();
			httpUtils.setHttpRequestParams(request);
			httpUtils.get(new GetCartViewHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Caches the child views of one plain-product row. It is stored as the row's tag, so a
	 * recycled row is rebound without repeating the findViewById lookups.
	 */
	public class ViewHolder {
		TextView shopingcart_goodsInfo_textview;
		NetworkImageView imageView;
		TextView sell_price;
		TextView former_price;
		ImageButton itemSubBtn;
		ImageButton itemAddBtn;
		EditText alter_num_edittext;
		ImageView delete_good;
		LinearLayout one_check_layout;
		ImageView one_check_img;
		ListView sales_product_lv;
		View fenxian_view;
		TextView jinkou;
		LinearLayout putongLayout;
	}

	/**
	 * Shared response handler for every cart request on this screen. Replies to getCart, deleCart,
	 * updateCart and isBuy all land here, and each success rebuilds all three lists and the
	 * adapters from the reply.
	 */
	class GetCartViewHandler extends JsonHttpResponseHandler {

		/**
		 * Before the first reply, the inline loading bar is shown; later requests show a modal
		 * progress dialog instead. The empty-cart view is hidden while loading so it does not sit
		 * under the reload.
		 */
		@Override
		public void onStart() {
			super.onStart();
			if (firstFlag) {
				bar_shoppingCart.setVisibility(View.VISIBLE);
			} else {
				myProgressDialog = new MyProgressDialog(NewCart.this);
				myProgressDialog.show();
			}
			emptyShoppingView.setVisibility(View.GONE);
		}

		/**
		 * Runs after both success and failure, so the dialog is cancelled and the loading bar
		 * hidden either way.
		 */
		@Override
		public void onFinish() {
			super.onFinish();
			if (myProgressDialog != null) {
				myProgressDialog.cancel();
			}
			bar_shoppingCart.setVisibility(View.GONE);
		}

		/**
		 * Only code 200 with a data object fills the lists. Any other reply leaves all three lists
		 * empty, so the screen falls through to the empty-cart view below. The lists are recreated
		 * rather than cleared, so adapters built from an earlier reply keep their old lists.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.i("====获取购物车=response========" + response);
			try {
				// Counts ticked products plus ticked groups. Below, it is compared with the total
				// entry count to pick the select-all icon.
				int tickCount = 0;
				// Cleared on the first reply, so every later request shows the progress dialog
				// instead of the loading bar.
				firstFlag = false;
				arrayList = new ArrayList<ShoppingCartProduct>();
				dataList = new ArrayList<Map<String, Object>>();
				whole_sales_list = new ArrayList<Map<String, Object>>();
				JSONObject json = response;
				int code = json.getInt("code");
				if (code == 200 && json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					// promotion takes priority over dissatisfyPromotion: the second array is read
					// only when the first is missing or empty. Each array entry writes remark and
					// subtractMoney into the same single map, so the list gets one map holding the
					// last entry's values. For example, entries A then B leave only B's remark and
					// subtractMoney.
					if (data.has("promotion")
							&& data.getJSONArray("promotion").length() > 0) {
						whole_sales_listView.setVisibility(View.VISIBLE);
						Map<String, Object> wholemap = new HashMap<String, Object>();
						JSONArray promotion = data.getJSONArray("promotion");
						for (int i = 0; i < promotion.length(); ++i) {
							JSONObject saless = promotion.getJSONObject(i);
							wholemap.put("remark", saless.getString("remark"));
							wholemap.put("subtractMoney",
									saless.getString("subtractMoney"));
						}
						whole_sales_list.add(wholemap);
					}else if (data.has("dissatisfyPromotion")
							&& data.getJSONArray("dissatisfyPromotion").length() > 0) {
						whole_sales_listView.setVisibility(View.VISIBLE);
						Map<String, Object> wholemap = new HashMap<String, Object>();
						JSONArray dissatisfyPromotion = data.getJSONArray("dissatisfyPromotion");
						for (int i = 0; i < dissatisfyPromotion.length(); ++i) {
							JSONObject saless = dissatisfyPromotion.getJSONObject(i);
							wholemap.put("remark", saless.getString("remark"));
							wholemap.put("subtractMoney",
									saless.getString("subtractMoney"));
						}
						whole_sales_list.add(wholemap);
					}
					
					// getString throws JSONException when a key is missing. That ends this parse
					// in the catch block, leaving the adapters and labels below untouched.
					is_buy_total_sale_money = FloatUtils.format(data
							.getString("is_buy_total_sale_money"));
					is_buy_total_money = FloatUtils.format(data
							.getString("is_buy_total_money"));
					// productArray is required, while price, storeActivity and promotion are
					// optional for each product and are only read when present.
					JSONArray productArray = data.getJSONArray("productArray");
					for (int i = 0; i < productArray.length(); ++i) {
						JSONObject product = productArray.getJSONObject(i);
						ShoppingCartProduct cartproduct = new ShoppingCartProduct();
						cartproduct.setProductID(product.getString("productId"));
						cartproduct.setProductName(product
								.getString("productName"));
						cartproduct.setProductImg(product
								.getString("productImage"));
						cartproduct.setPurchasePrice(product
								.getString("salePrice"));
						if (product.has("price"))
							cartproduct.setMarketPrice(product
									.getString("price"));
						if (product.has("storeActivity"))
							cartproduct.setActivity(product
									.getString("storeActivity"));
						// Each promotion entry goes to setPromotion as its own map of remark and
						// money. The row adapter later reads back one map through getPromotion.
						if (product.has("promotion")
								&& product.getJSONArray("promotion").length() > 0) {
							JSONArray promotion = product
									.getJSONArray("promotion");
							for (int j = 0; j < promotion.length(); ++j) {
								JSONObject promo = promotion.getJSONObject(j);
								HashMap<String, Object> salesMessage = new HashMap<String, Object>();
								salesMessage.put("remark",
										promo.getString("remark"));
								salesMessage
										.put("money", promo.getString("money"));
								cartproduct.setPromotion(salesMessage);
							}
						}
						cartproduct.setAmount(product.getInt("amount"));
						cartproduct.setSpecLabel(product.getString("spec"));
							// A selected value of 1 counts as ticked, both for tickCount here and
							// for checkout.
							cartproduct.setSelected(product.getInt("selected"));
							if (product.getInt("selected") == 1) {
								tickCount += 1;
							}
						arrayList.add(cartproduct);
					}
					// Each group becomes one map. amount, groupPrice and groupID are kept as
					// strings, while selected is stored as an Integer, which is why later code
					// compares it through toString.
					if (data.has("groupArray")
							&& data.getJSONArray("groupArray").length() > 0) {
						JSONArray groupArray = data.getJSONArray("groupArray");
						for (int i = 0; i < groupArray.length(); ++i) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject group = groupArray.getJSONObject(i);
							map.put("amount", group.getString("amount"));
							map.put("groupName", group.getString("groupName"));
							map.put("groupPrice", group.getString("groupPrice"));
							map.put("groupID", group.getString("groupID"));
							map.put("selected", group.getInt("selected"));
							if (group.getInt("selected") == 1) {
								tickCount += 1;
							}
							// A fresh member list is made for each group and stored in that
							// group's map under data_productList, where Product_list reads it.
							data_productList = new ArrayList<Map<String, Object>>();
							JSONArray productList = group.getJSONArray("goods");
							for (int j = 0; j < productList.length(); ++j) {
								Map<String, Object> map_item = new HashMap<String, Object>();
								JSONObject product = productList
										.getJSONObject(j);
								map_item.put("amount",
										product.getString("amount"));
								map_item.put("spec", product.getString("spec"));
								map_item.put("price", product.getString("price"));
								// For group members, promotion is kept as its raw string, while
								// for plain products it is parsed into remark and money maps.
								map_item.put("promotion",
										product.getString("promotion"));
								map_item.put("productImage",
										product.getString("productImage"));
								map_item.put("salePrice",
										product.getString("salePrice"));
								map_item.put("productName",
										product.getString("productName"));
								map_item.put("productId",
										product.getString("productId"));
								if (product.has("storeActivity"))
									map_item.put("storeActivity",
											product.getString("storeActivity"));

								data_productList.add(map_item);
							}
							map.put("data_productList", data_productList);
							dataList.add(map);
						}
					}
				}
					
				// The checked-all icon shows only when every entry is ticked. Example: 3 products
				// with 2 ticked plus 1 ticked group gives tickCount 3 against 3 + 1 = 4, so the
				// unchecked icon shows. An empty cart gives 0 == 0 and shows the checked icon.
				if (tickCount == arrayList.size() + dataList.size())
					all_check_img.setImageDrawable(getResources().getDrawable(
							R.drawable.shop_cart_checked_all));
				else
					all_check_img.setImageDrawable(getResources().getDrawable(
							R.drawable.shop_cart_no_checked));
				
				// The product list always gets a new adapter, even when the list is empty, so
				// removed products disappear from the screen. The group list is shown only when at
				// least one group was parsed.
				adpter = new ShoppingCartAdpter(NewCart.this, arrayList);
				listView.setAdapter(adpter);
				if (dataList.size() > 0) {
					suit_listView.setVisibility(View.VISIBLE);
					suit_adpter = new suit_ShoppingCartAdpter(NewCart.this, dataList);
					suit_listView.setAdapter(suit_adpter);
				}else
				{
					suit_listView.setVisibility(View.GONE);
				}
				// The empty view shows only when both the product and the group lists are empty.
				if (arrayList.size() == 0 && dataList.size() == 0) {
					emptyShoppingView.setVisibility(View.VISIBLE);
				} else {
					emptyShoppingView.setVisibility(View.GONE);
				}
				// whole_sales_listView was already made visible during parsing if a promotion
				// array had entries; otherwise it is hidden here.
				if (whole_sales_list.size() > 0) {
					WholeSalesAdapter wholeAdapter = new WholeSalesAdapter(
							NewCart.this, whole_sales_list);
					whole_sales_listView.setAdapter(wholeAdapter);
				}else{
					whole_sales_listView.setVisibility(View.GONE);
				}
				// The label shows the formatted is_buy_total_money after a fixed total prefix.
				total_priceText.setText("合计￥" + is_buy_total_money);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Shows the empty-cart view and clears the first-load flag, so the next request uses the
		 * progress dialog. The lists and adapters from the last success are left as they were.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			Log.i("========获取购物车=errorResponse=" + errorResponse);
			firstFlag = false;
			emptyShoppingView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Swipe-menu handler for plain products. Item index 0 asks for confirmation and then deletes
	 * the product at that position as goodsType 1, while indexes 1 and 2 do nothing.
	 */
	class ProductListOnMenuItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {
		/**
		 * One builder is kept per listener and reconfigured on each menu click, so every dialog it
		 * creates carries the message and buttons just set.
		 */
		AlertDialog.Builder builder = new AlertDialog.Builder(NewCart.this);

		@Override
		public void onMenuItemClick(final int position, SwipeMenu menu,
				int index) {
			switch (index) {
			case 0:
				builder.setMessage("确定删除该商品吗？");
				builder.setTitle("提示");
				// Cancel sits in the positive button slot and confirm in the negative slot; only
				// the negative button deletes.
				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteProduct(arrayList.get(position)
										.getProductID(), 1);
							}
						});
				builder.create().show();
			case 1:
				break;
			case 2:
				break;
			}
		}
	}

	/**
	 * Routes taps on the bottom tabs, header items and empty-cart buttons by view id. Each case
	 * starts its target screen with an Intent. Web pages open in a web-view activity with a URL
	 * extra, and some cases also pass a title extra.
	 */
	class myOnClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			switch (arg0.getId()) {
			case R.id.center_serch:
				intent.setClass(NewCart.this, SearchHistoreActivity.class);
				startActivity(intent);

				break;
			case R.id.zixun_head:
				Intent zixun1 = new Intent();
				zixun1.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
				zixun1.setClass(NewCart.this, WebViewResActivity.class);
				startActivity(zixun1);

				break;
			case R.id.my_view_btn:
				intent.setClass(NewCart.this, HomepageActivity.class);
				startActivity(intent);
				break;
			case R.id.my_collection_btn:
				intent.setClass(NewCart.this, MyCollectionActivity.class);
				startActivity(intent);
				break;
			case R.id.home_unsel:
				intent.setClass(NewCart.this, HomepageActivity.class);
				startActivity(intent);
				break;
			case R.id.quickbuy_unsel:
				intent.setClass(NewCart.this, YKWebViewActivity.class);
				intent.putExtra("URL", "http://m.pharmacy.example/wap/category.html");
				intent.putExtra("title", "找药");
				startActivity(intent);
				break;
			case R.id.zixun:
				Intent zixun = new Intent();
				zixun.putExtra("URL", "http://m.pharmacy.example/wap/xn_ask.html");
				zixun.putExtra("title", "在线咨询");
				zixun.setClass(NewCart.this, WebViewResActivity.class);
				startActivity(zixun);
				break;
			// A missing user or a user id of 0 counts as logged out and opens the login screen
			// instead of the user center.
			case R.id.usercenter_unsel:
				if (user == null || user.getUserId() == 0) {
					intent.setClass(NewCart.this, LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(NewCart.this, UserCenter.class);
					startActivity(intent);
				}
				break;
			}
		}

	}

	/**
	 * Binds plain products, one row each, with a tick toggle, image, prices, quantity stepper,
	 * delete button and an optional product-level promotion. Every change is sent to the server
	 * and the cart is redrawn from the reply. setSelected only changes the local flag and icon
	 * until that reply arrives.
	 */
	public class ShoppingCartAdpter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private EditText editText;
		private Button addBtn;
		private Button subBtn;
		/**
		 * Shared scratch count for the row buttons and the quantity dialog; each user reloads it
		 * before use, the row buttons from the item and the dialog from its field.
		 */
		private int tempNum = 0;
		private ArrayList<ShoppingCartProduct> mList;
		private Context context;

		public ShoppingCartAdpter(Context context,
				ArrayList<ShoppingCartProduct> productRes) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mList = productRes;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflation and lookups happen only for a new row; a recycled row gets its holder back
			// from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_shop_car_info, null);
				holder.one_check_img = (ImageView)convertView.findViewById(R.id.one_check_img);
				holder.imageView = (NetworkImageView) convertView
						.findViewById(R.id.shopingcart_imgItem);
				holder.shopingcart_goodsInfo_textview = (TextView) convertView
						.findViewById(R.id.shopingcart_goodsInfo_textview);
				holder.jinkou = (TextView) convertView
						.findViewById(R.id.jinkou);
				holder.sell_price = (TextView) convertView
						.findViewById(R.id.sell_price);
				holder.former_price = (TextView) convertView
						.findViewById(R.id.former_price);
				// The former price is drawn struck through, so it reads as the old price next to
				// the sale price.
				holder.former_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.alter_num_edittext = (EditText) convertView
						.findViewById(R.id.alter_num_edittext);
				holder.itemSubBtn = (ImageButton) convertView
						.findViewById(R.id.itemsubbtn);
				holder.itemAddBtn = (ImageButton) convertView
						.findViewById(R.id.itemaddbtn);
				holder.delete_good = (ImageView) convertView
						.findViewById(R.id.delete_good);
				holder.one_check_layout = (LinearLayout)convertView
						.findViewById(R.id.one_check_layout);
				holder.sales_product_lv = (ListView) convertView
						.findViewById(R.id.sales_product_lv);
				holder.fenxian_view = convertView.findViewById(R.id.fenxian_view);
				holder.putongLayout = (LinearLayout)convertView.findViewById(R.id.putongLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// selected 0 shows the empty tick; any other value shows the filled tick.
			if(mList.get(position).getselected() == 0) {
				holder.one_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
			}else{
				holder.one_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked));
			}
			// Tapping the product area opens its details. productId is added as an Integer extra
			// only when the id text is non-empty.
			holder.putongLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent pro_detail = new Intent(NewCart.this,
							Product_detailsActivity.class);
					if (!TextUtils.isEmpty(mList.get(position)
							.getProductID().toString())) {
						pro_detail.putExtra(
								"productId",
								Integer.valueOf(mList.get(position)
										.getProductID().toString()));
					}
					startActivity(pro_detail);
				}
			});
			// Flips the local flag and icon at once, then reports the new value with
			// cart.shopCart.isBuy, type general and the product id. The reply redraws the list
			// through GetCartViewHandler.
			holder.one_check_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(mList.get(position).getselected() == 0) 
						{
							holder.one_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked));
							mList.get(position).setSelected(1);
						}else{
							holder.one_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
							mList.get(position).setSelected(0);
						}
						ServiceRequest requset = new ServiceRequest(NewCart.this);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("productId", mList.get(position).getProductID());
						params.put("type", "general");
						params.put("selected",mList.get(position).getselected());

						requset.setParam(params);
						requset.setScope("cart.shopCart.isBuy");
						httpUtils = new HttpUtils(NewCart.this);
						httpUtils.setHttpRequestURL();
						httpUtils.setHttpRequestParams(requset);
						httpUtils.get(new GetCartViewHandler());
						Log.i("++++++++购物车选中状态请求参数+++++++++++++"+requset.getParam());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			// The promotion row shows only when getPromotion returns a non-empty map. That map is
			// wrapped in a one-item list for SalesPriductAdapter, and the divider view takes the
			// same visibility.
			if (mList.get(position).getPromotion() != null
					&& mList.get(position).getPromotion().size() > 0) {
				holder.sales_product_lv.setVisibility(View.VISIBLE);
				holder.fenxian_view.setVisibility(View.VISIBLE);
				List<Map<String, Object>> salesList = new ArrayList<Map<String, Object>>();
				Map<String, Object> salesmap = mList.get(position)
						.getPromotion();
				salesList.add(salesmap);
				SalesPriductAdapter adapter = new SalesPriductAdapter(
						NewCart.this, salesList);
				holder.sales_product_lv.setAdapter(adapter);
			} else {
				holder.sales_product_lv.setVisibility(View.GONE);
				holder.fenxian_view.setVisibility(View.GONE);
			}
			// The image loads through the activity-wide Volley ImageLoader and its BitmapCache.
			holder.imageView.setImageUrl(
					mList.get(position).getProductImg(),
					NewCart.this.imageLoader);
			holder.shopingcart_goodsInfo_textview.setText(mList.get(position)
					.getProductName());
			holder.sell_price.setText("￥ " + mList.get(position).getPurchasePrice());
			holder.former_price.setText("￥ " + mList.get(position).getMarketPrice());
			holder.alter_num_edittext.setText(mList.get(position).getAmount() + "");
			// Asks for confirmation before deleting. Confirm removes the product as goodsType 1,
			// looked up by position in the activity's arrayList, which is the same list this
			// adapter was built with.
			holder.delete_good.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewCart.this);
					builder.setMessage("确定删除该商品吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteProduct(arrayList.get(position)
											.getProductID(), 1);
								}
							});
					builder.create().show();
				}
			});
			// Tapping the quantity field opens the quantity dialog for this position instead of
			// editing inline.
			holder.alter_num_edittext.setOnClickListener(new AlterOnClickListener(position));
			// Minus is disabled when the shown amount is below 2, so the stepper cannot send a
			// quantity under 1. For example, amount 1 disables it, while amount 2 lets it send 1.
			tempNum = Integer.parseInt(holder.alter_num_edittext.getText()
					.toString());
			if (tempNum < 2) {
				holder.itemSubBtn.setEnabled(false);
				holder.itemSubBtn
						.setBackgroundResource(R.drawable.sub_btn_disable);
			} else {
				holder.itemSubBtn
						.setBackgroundResource(R.drawable.sub_btn_disable);
				holder.itemSubBtn.setEnabled(true);
			}
			// Minus and plus read the current amount from the item, not from the field. They send
			// amount − 1 or amount + 1 as an absolute quantity.
			holder.itemSubBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempNum = mList.get(position).getAmount();
					tempNum--;
					UpdateCartRequest(tempNum,
							mList.get(position).getProductID(), 1);
				}
			});
			holder.itemAddBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempNum = mList.get(position).getAmount();
					tempNum++;
					UpdateCartRequest(tempNum,
							mList.get(position).getProductID(), 1);
				}
			});
			return convertView;
		}

		/**
		 * Opens a dialog to type or step a new quantity for one row. The dialog's field and its
		 * plus and minus buttons are stored in the adapter's fields, and tempNum follows the
		 * field, so plus and minus step from the last typed value.
		 */
		class AlterOnClickListener implements View.OnClickListener {
			private boolean showFlag = true;
			private int position;

			public AlterOnClickListener(int p) {
				this.position = p;
			}

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View DialogView = inflater.inflate(
						R.layout.alter_product_number_dialog, null);
				// Only a tap on the quantity field sets up the dialog content; for any other view
				// id, the builder stays empty.
				switch (v.getId()) {
				case R.id.alter_num_edittext:
					builder.setTitle("请输入商品数量:");
					builder.setView(DialogView);
					editText = (EditText) DialogView.findViewById(R.id.number_edit);
					addBtn = (Button) DialogView.findViewById(R.id.addNum);
					subBtn = (Button) DialogView.findViewById(R.id.subNum);
					editText.setText(mList.get(position).getAmount() + "");
					// Starts from the item's current amount; an amount of 1 disables minus right
					// away.
					tempNum = Integer.parseInt(editText.getText().toString());
					if (tempNum < 2) {
						subBtn.setEnabled(false);
						subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
					}
					// The watcher keeps minus disabled while the field is empty and enables it
					// above 1. It also copies each non-empty value into tempNum. Example: typing 5
					// sets tempNum to 5 and enables minus; clearing the field disables minus and
					// leaves tempNum at 5.
					editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
							if ("".equals(editText.getText().toString())) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							}
						}

						@Override
						public void afterTextChanged(Editable s) {
							if ("".equals(editText.getText().toString())) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							}
							if (!"".equals(editText.getText().toString())) {
								if (Integer.parseInt(editText.getText().toString()) > 1) {
									subBtn.setEnabled(true);
									subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
								}
								tempNum = Integer.parseInt(editText.getText()
										.toString());
							}
						}
					});
					// Plus raises tempNum and writes it back to the field, which runs the watcher
					// again with the new number.
					addBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tempNum++;
							if (tempNum > 1) {
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
								subBtn.setEnabled(true);
							}
							editText.setText(tempNum + "");

						}
					});
					// Minus never goes below 1: at 2 it steps to 1 and disables itself, and at 1
					// it only stays disabled.
					subBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (tempNum < 2) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							} else {
								tempNum--;
								if (tempNum < 2) {
									subBtn.setEnabled(false);
									subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
								}
							}
							editText.setText(tempNum + "");

						}
					});
					builder.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// Confirm sends the typed quantity only when the field is non-empty and above
					// 0. An empty field or 0 shows the at-least-one toast and leaves the cart
					// unchanged.
					builder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if ("".equals(editText.getText().toString())) {
										Toast.makeText(getApplicationContext(),
												"购买商品数不能少于1件哦！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (Integer.parseInt(editText.getText()
												.toString()) > 0) {
											UpdateCartRequest(
													Integer.valueOf(editText
															.getText().toString()),
													mList.get(position)
															.getProductID(), 1);
										} else {
											Toast.makeText(getApplicationContext(),
													"购买商品数不能少于1件哦！",
													Toast.LENGTH_SHORT).show();
										}
									}

								}
							});
					break;
				}
				// Creating and showing the dialog run inside a try whose catch does nothing, so a
				// failure to show the dialog is silently dropped.
				if (showFlag) {
					try {
						AlertDialog dialog = builder.create();
						dialog.show();
					} catch (Exception e) {
					}
				}

			}
		}

	}

	/**
	 * Shows product-level promotions: a fixed label, the remark, and the money saved, read from
	 * maps with remark and money keys.
	 */
	class SalesPriductAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> salesList;

		public SalesPriductAdapter(Context context,
				List<Map<String, Object>> saleList) {
			this.context = context;
			this.salesList = saleList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return salesList.size();
		}

		@Override
		public Object getItem(int position) {
			return salesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SalesViewHolder salesHolder;
			if (convertView == null) {
				salesHolder = new SalesViewHolder();
				convertView = inflater.inflate(R.layout.sales_product, null);
				salesHolder.sales_name = (TextView) convertView
						.findViewById(R.id.sales_name);
				salesHolder.sales_one_name = (TextView) convertView
						.findViewById(R.id.sales_one_name);
				salesHolder.sales_textview = (TextView) convertView
						.findViewById(R.id.sales_textview);
				convertView.setTag(salesHolder);
			} else {
				salesHolder = (SalesViewHolder) convertView.getTag();
			}
			salesHolder.sales_one_name.setText("商品立减");
			salesHolder.sales_name.setText(salesList.get(position)
					.get("remark").toString());
			salesHolder.sales_textview.setText("(已减"
					+ salesList.get(position).get("money") + "元)");
			return convertView;
		}
	}
	/**
	 * Child views of one promotion row, shared by SalesPriductAdapter and WholeSalesAdapter; only
	 * WholeSalesAdapter looks up sales_coudan.
	 */
	class SalesViewHolder {
		TextView sales_name, sales_one_name, sales_textview, sales_coudan;
	}
	/**
	 * Binds the group bundles parsed by GetCartViewHandler. It uses groupID where plain rows use
	 * productId, and goodsType 2 in update and delete calls. Each row nests a Product_list showing
	 * the group's member goods.
	 */
	public class suit_ShoppingCartAdpter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * Reassigned by getView for each row it binds, like holder in the plain adapter.
		 */
		private suit_ViewHolder suit_holder;
		private EditText editText;
		private Button addBtn;
		private Button subBtn;
		private int tempNum = 0;
		private List<Map<String, Object>> mList;
		private Context context;

		public suit_ShoppingCartAdpter(Context context,
				List<Map<String, Object>> dataList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			mList = dataList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				suit_holder = new suit_ViewHolder();
				convertView = inflater.inflate(R.layout.suit, null);
				suit_holder.two_check_img = (ImageView)convertView.findViewById(R.id.two_check_img);
				suit_holder.shopingcart_goodsInfo_textview = (TextView) convertView
						.findViewById(R.id.shopingcart_goodsInfo_textview);
				suit_holder.sell_price = (TextView) convertView
						.findViewById(R.id.sell_price);
				suit_holder.former_price = (TextView) convertView
						.findViewById(R.id.former_price);
				suit_holder.former_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				suit_holder.alter_num_edittext = (EditText) convertView
						.findViewById(R.id.alter_num_edittext);
				suit_holder.itemSubBtn = (ImageButton) convertView
						.findViewById(R.id.itemsubbtn);
				suit_holder.itemAddBtn = (ImageButton) convertView
						.findViewById(R.id.itemaddbtn);
				suit_holder.groupdelete_good = (ImageView) convertView
						.findViewById(R.id.delete_good);
				suit_holder.suit_item_listview = (MyListView) convertView
						.findViewById(R.id.suit_item_listview);
				suit_holder.two_check_layout = (LinearLayout)convertView
						.findViewById(R.id.two_check_layout);
				convertView.setTag(suit_holder);
			} else {
				suit_holder = (suit_ViewHolder) convertView.getTag();
			}
			// selected is compared as text because the map may hold the Integer from parsing or
			// the 0 or 1 put in by a toggle.
			if(mList.get(position).get("selected").toString().equals("0")) {
				suit_holder.two_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
			}else{
				suit_holder.two_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked));
			}
			// Works like the plain-row toggle, but the request sends type group and puts the
			// groupID under the productId key.
			suit_holder.two_check_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mList.get(position).get("selected").toString().equals("0")) 
					{
						suit_holder.two_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked));
						mList.get(position).put("selected", 1);
					}else{
						suit_holder.two_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
						mList.get(position).put("selected", 0);
					}
					try {
						ServiceRequest requset = new ServiceRequest(NewCart.this);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("productId", mList.get(position).get("groupID"));
						params.put("type", "group");
						params.put("selected",mList.get(position).get("selected"));

						requset.setParam(params);
						requset.setScope("cart.shopCart.isBuy");
						httpUtils = new HttpUtils(NewCart.this);
						httpUtils.setHttpRequestURL();
						httpUtils.setHttpRequestParams(requset);
						httpUtils.get(new GetCartViewHandler());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			suit_holder.shopingcart_goodsInfo_textview.setText(mList.get(
					position).get("groupName").toString());
			suit_holder.sell_price.setText("￥ " + mList.get(position).get("groupPrice"));
			suit_holder.alter_num_edittext.setText(mList.get(position).get("amount").toString());
			// Unchecked cast of the member list stored under data_productList. A new Product_list
			// is built on every bind, and the activity field keeps only the last one.
			List<Map<String, Object>> get_productList = (List<Map<String, Object>>) mList
					.get(position).get("data_productList");
			product_Adapter = new Product_list(NewCart.this, get_productList);
			suit_holder.suit_item_listview.setAdapter(product_Adapter);
			suit_holder.groupdelete_good.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewCart.this);
					builder.setMessage("确定删除该商品吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteProduct(mList.get(position)
											.get("groupID").toString(), 2);
								}
							});
					builder.create().show();

				}
			});
			// Same minus rule as plain rows: the button is disabled when the shown amount is below
			// 2.
			tempNum = Integer.parseInt(suit_holder.alter_num_edittext.getText()
					.toString());
			if (tempNum < 2) {
				suit_holder.itemSubBtn.setEnabled(false);
				suit_holder.itemSubBtn
						.setBackgroundResource(R.drawable.sub_btn_disable);
			} else {
				suit_holder.itemSubBtn
						.setBackgroundResource(R.drawable.sub_btn_disable);
				suit_holder.itemSubBtn.setEnabled(true);
			}
			// The amount is parsed from the map's string and sent minus or plus one for the group
			// as goodsType 2.
			suit_holder.itemSubBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempNum = Integer.parseInt(mList.get(position).get("amount")
							.toString());
					tempNum--;
					UpdateCartRequest(tempNum,
							mList.get(position).get("groupID").toString(), 2);
				}
			});
			suit_holder.itemAddBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					tempNum = Integer.parseInt(mList.get(position).get("amount")
							.toString());
					tempNum++;
					UpdateCartRequest(tempNum,
							mList.get(position).get("groupID").toString(), 2);
				}
			});
			suit_holder.alter_num_edittext.setOnClickListener(new AlterOnClickListener(position));
			return convertView;
		}

		/**
		 * Same quantity dialog as in the plain adapter, but it reads the group's amount and
		 * confirms against its groupID with goodsType 2.
		 */
		class AlterOnClickListener implements View.OnClickListener {
			private boolean showFlag = true;
			private int position;

			public AlterOnClickListener(int p) {
				this.position = p;
			}

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View DialogView = inflater.inflate(
						R.layout.alter_product_number_dialog, null);
				switch (v.getId()) {
				case R.id.alter_num_edittext:
					builder.setTitle("请输入商品数量:");
					builder.setView(DialogView);
					editText = (EditText) DialogView
							.findViewById(R.id.number_edit);
					addBtn = (Button) DialogView.findViewById(R.id.addNum);
					subBtn = (Button) DialogView.findViewById(R.id.subNum);
					editText.setText(mList.get(position).get("amount")
							.toString());
					tempNum = Integer.parseInt(editText.getText().toString());
					if (tempNum < 2) {
						subBtn.setEnabled(false);
						subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
					}
					editText.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							if ("".equals(editText.getText().toString())) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							}
						}

						@Override
						public void afterTextChanged(Editable s) {
							if ("".equals(editText.getText().toString())) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							}
							if (!"".equals(editText.getText().toString())) {
								if (Integer.parseInt(editText.getText()
										.toString()) > 1) {
									subBtn.setEnabled(true);
									subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
								}
								tempNum = Integer.parseInt(editText.getText()
										.toString());
							}
						}
					});
					addBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							tempNum++;
							if (tempNum > 1) {
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
								subBtn.setEnabled(true);
							}
							editText.setText(tempNum + "");

						}
					});
					subBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (tempNum < 2) {
								subBtn.setEnabled(false);
								subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
							} else {
								tempNum--;
								if (tempNum < 2) {
									subBtn.setEnabled(false);
									subBtn.setBackgroundResource(R.drawable.sub_btn_disable);
								}
							}
							editText.setText(tempNum + "");

						}
					});
					builder.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if ("".equals(editText.getText().toString())) {
										Toast.makeText(getApplicationContext(),
												"购买商品数不能少于1件哦！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (Integer.parseInt(editText.getText()
												.toString()) > 0) {
											// group entries are keyed by groupID, not productId
											UpdateCartRequest(
													Integer.valueOf(editText
															.getText()
															.toString()),
													mList.get(position)
															.get("groupID")
															.toString(), 2);
										} else {
											Toast.makeText(
													getApplicationContext(),
													"购买商品数不能少于1件哦！",
													Toast.LENGTH_SHORT).show();
										}
									}

								}
							});
					break;
				}
				if (showFlag) {
					try {
						AlertDialog dialog = builder.create();
						dialog.show();
					} catch (Exception e) {
					}
				}

			}
		}

		/**
		 * Child views of one group row, stored as the row's tag; suit_item_listview holds the
		 * group's member goods.
		 */
		class suit_ViewHolder {
			TextView shopingcart_goodsInfo_textview;
			TextView sell_price;
			TextView former_price;
			ImageButton itemSubBtn;
			ImageButton itemAddBtn;
			EditText alter_num_edittext;
			ImageView groupdelete_good;
			MyListView suit_item_listview;
			ImageView two_check_img;
			LinearLayout two_check_layout;
		}
	}

	/**
	 * Read-only list of one group's member goods. Each row shows the image, name with spec, sale
	 * price and struck-through price, the count, and opens product details when tapped.
	 */
	public class Product_list extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mList;

		public Product_list(Context context, List<Map<String, Object>> list) {

			mInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			product_ViewHolder product_Holder;
			if (convertView == null) {
				product_Holder = new product_ViewHolder();
				convertView = mInflater.inflate(R.layout.suit_item, null);
				product_Holder.shopingcart_imgItem = (NetworkImageView) convertView
						.findViewById(R.id.shopingcart_imgItem);
				product_Holder.suit_goods_textview = (TextView) convertView
						.findViewById(R.id.suit_goods_textview);
				product_Holder.sell_price = (TextView) convertView
						.findViewById(R.id.sell_price);
				product_Holder.former_price = (TextView) convertView
						.findViewById(R.id.former_price);
				product_Holder.former_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				product_Holder.suit_goods_num = (TextView) convertView
						.findViewById(R.id.suit_goods_num);
				product_Holder.product_detail = (LinearLayout) convertView
						.findViewById(R.id.product_detail);
				convertView.setTag(product_Holder);
			} else {
				product_Holder = (product_ViewHolder) convertView.getTag();
			}
			// The image URL is set only when productImage is non-empty and is not the text null,
			// which org.json's getString returns for a JSON null value.
			if (!TextUtils.isEmpty(mList.get(position).get("productImage")
					.toString())
					&& !TextUtils.equals(mList.get(position)
							.get("productImage").toString(), "null")) {
				product_Holder.shopingcart_imgItem.setImageUrl(mList.get(position)
						.get("productImage").toString(), imageLoader);
			}
			// Name and spec are joined with no separator between them.
			product_Holder.suit_goods_textview.setText(mList.get(position)
					.get("productName").toString()
					+ mList.get(position).get("spec").toString());
			product_Holder.sell_price.setText("￥"
					+ mList.get(position).get("salePrice").toString());
			product_Holder.former_price.setText("￥"
					+ mList.get(position).get("price").toString());
			product_Holder.suit_goods_num.setText("x"
					+ mList.get(position).get("amount").toString());
			product_Holder.product_detail.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent pro_detail = new Intent(NewCart.this,Product_detailsActivity.class);
							if (!TextUtils.isEmpty(mList.get(position)
									.get("productId").toString())) {
								pro_detail.putExtra(
										"productId",
										Integer.valueOf(mList.get(position)
												.get("productId").toString()));
							}
							startActivity(pro_detail);
						}
					});

			return convertView;
		}

		class product_ViewHolder {
			public TextView suit_goods_textview;
			public TextView sell_price;
			public TextView former_price;
			public TextView suit_goods_num;
			public NetworkImageView shopingcart_imgItem;
			public LinearLayout product_detail;
		}
	}
	/**
	 * Shows order-level promotion rows from whole_sales_list with a fixed label and the remark.
	 * The saved-amount text is filled in but then hidden, and the extra button opens the add-on
	 * goods web page in the web-view activity.
	 */
	class WholeSalesAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> whole_sales_list;

		public WholeSalesAdapter(Context context,
				List<Map<String, Object>> whole_list) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.whole_sales_list = whole_list;
		}

		@Override
		public int getCount() {
			return whole_sales_list.size();
		}

		@Override
		public Object getItem(int position) {
			return whole_sales_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SalesViewHolder salesHolder;
			if (convertView == null) {
				salesHolder = new SalesViewHolder();
				convertView = inflater.inflate(R.layout.sales_product, null);
				salesHolder.sales_name = (TextView) convertView
						.findViewById(R.id.sales_name);
				salesHolder.sales_one_name = (TextView) convertView
						.findViewById(R.id.sales_one_name);
				salesHolder.sales_textview = (TextView) convertView
						.findViewById(R.id.sales_textview);
				salesHolder.sales_coudan = (TextView) convertView
						.findViewById(R.id.cart_coudan);

				convertView.setTag(salesHolder);
			} else {
				salesHolder = (SalesViewHolder) convertView.getTag();
			}
			salesHolder.sales_one_name.setText("免运费");
			salesHolder.sales_name.setText(whole_sales_list.get(position)
					.get("remark").toString());
			salesHolder.sales_textview.setText("(已减"
					+ whole_sales_list.get(position).get("subtractMoney") + "元)");
			salesHolder.sales_textview.setVisibility(View.GONE);
			salesHolder.sales_coudan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent pro_detail = new Intent();
					pro_detail.setClass(getApplicationContext(), WebViewResActivity.class);
					pro_detail.putExtra("URL", "http://m.pharmacy.example/wap/togetherGoods.html");
					pro_detail.putExtra("title", "药品凑单区");
					startActivity(pro_detail);
				}
			});

			return convertView;
		}
	}

	/**
	 * Checking the header box collapses option_layout and hides the overlay; unchecking it expands
	 * option_layout and shows the overlay. Both branches turn off focus and clicks on the box
	 * before the animation starts.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(
						title_option_box);
				animotion.animateCollapsing(option_layout);
				close_title_View.setVisibility(View.GONE);
			} else {
				title_option_box.setFocusable(false);
				title_option_box.setClickable(false);
				AnimotionUpOrDown animotion = new AnimotionUpOrDown(
						title_option_box);
				animotion.animateExpanding(option_layout);
				close_title_View.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True until the first cart reply, whether success or failure. GetCartViewHandler.onStart uses
	 * it to choose the inline loading bar over the progress dialog.
	 */
	private boolean firstFlag = true;

	/**
	 * Handles the select-all row and the checkout button, the two views wired to the activity in
	 * init_view.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.all_check_layout:
			try {
				boolean all_checks;
				// The current state is read from the icon itself: the drawable's constant state is
				// compared with that of the checked-all drawable, and the icon is flipped.
				if(all_check_img.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.shop_cart_checked_all).getConstantState())) {
					all_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_no_checked));
					all_checks = false;
				}else{
					all_check_img.setImageDrawable(getResources().getDrawable(R.drawable.shop_cart_checked_all));
					all_checks = true;
				}
				ServiceRequest requset = new ServiceRequest(NewCart.this);
				Map<String, Object> params = new HashMap<String, Object>();
				// Select-all is sent as isBuy with an empty type and productId 0 instead of an
				// item id, with selected set to 1 or 0. The reply redraws every row's tick and the
				// select-all icon.
				params.put("type", "");
				params.put("productId", 0);
				if(all_checks == false){
					params.put("selected",0);
				}else{
					params.put("selected",1);
				}
				requset.setParam(params);
				requset.setScope("cart.shopCart.isBuy");
				httpUtils = new HttpUtils(NewCart.this);
				httpUtils.setHttpRequestURL();
				httpUtils.setHttpRequestParams(requset);
				httpUtils.get(new GetCartViewHandler());
				
		
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.check_out_btn:
			MobclickAgent.onEvent(NewCart.this, "CartBuy");
			// Checkout requires a logged-in user; otherwise the login screen opens with the
			// unLogin extra set to 1.
			if (user == null || user.getUserId() == 0) {
				intent.setClass(NewCart.this, LoginActivity.class);
				intent.putExtra("unLogin", 1);
				startActivity(intent);
			} else {
				// Builds a comma-terminated list of selected ids: product ids first, then
				// groupIDs.
				StringBuffer stringBuffer = new StringBuffer();
				if(arrayList.size() > 0){
					for (int i = 0; i < arrayList.size(); ++i) {
						ShoppingCartProduct cartProduct = arrayList.get(i);
							if (cartProduct.getselected() == 1) {
								stringBuffer.append(cartProduct.getProductID()).append(",");
							}
					}
				}
				
				if(dataList.size() > 0){
					for (int i = 0; i < dataList.size(); ++i) {
						Map<String, Object> cartProduct = dataList.get(i);
						if (Integer.parseInt(cartProduct.get("selected").toString()) == 1) {
							stringBuffer.append(cartProduct.get("groupID")).append(",");
						}
					}
				}
				// With nothing selected, the choose-items toast shows. When every entry is
				// selected, the order screen opens with no id list. Otherwise the trailing comma
				// is removed and the ids are passed in productIdList. Example: products 12 and 15
				// ticked out of three gives "12,15,", which splits into 2 against 3, so "12,15" is
				// passed. split drops the trailing empty piece, so the count equals the number of
				// selected ids.
				if(stringBuffer.length() > 0){
					String[] productIdList = stringBuffer.toString().split(",");
					if(productIdList.length == arrayList.size()+dataList.size()){
						intent.setClass(NewCart.this, CheckOrderActivity.class);
						startActivity(intent);
					}else{
						Intent checkout = new Intent(NewCart.this,CheckOrderActivity.class);
						stringBuffer.deleteCharAt(stringBuffer.length()-1);
						checkout.putExtra("productIdList", stringBuffer.toString());
						startActivity(checkout);
					}
				}else{
					Toast.makeText(NewCart.this, "请选择结算商品",
							Toast.LENGTH_SHORT).show();;
				}
			}
			break;
		}
	}
}
